package app.payment3;

import android.view.View;

import f7.q_2;

import app.util.k_2;

import payment.model.CardRegistrationResponse;

public final class PaymentLoadAction implements q8.a_2 {
  public final PaymentUrlObserver presenter;
  public final CardRegistrationResponse purchase;

  public PaymentLoadAction(PaymentUrlObserver presenter, CardRegistrationResponse purchase) {
    this.presenter = presenter;
    this.purchase = purchase;
  }

  /**
   * Runs through the webview client that PaymentUrlObserver sets up. The registration id also
   * serves as the order id in the status action.
   */
  @Override public final Object invoke() {
    PaymentUrlObserver payexPresenter = presenter;
    PaymentFragment view = payexPresenter.fragment;
    String orderId = purchase.getRegistrationId();
    // The webview is stopped and hidden before the registration call, so the page cannot go on
    // loading while the status request runs.
    view.webView.stopLoading();
    view.webView.setVisibility(View.GONE);

    q_2 paymentStatus = view.presenter.registerCard(
      view.userId, orderId, view.username, view.password)
      .k(b8.a_2.c)
      .h(g7.a_2.a());

    PaymentStatusObserver statusObserver =
      new PaymentStatusObserver(view, orderId);
    // The observer is also handed to the fragment's stopDisposables.
    paymentStatus.a(statusObserver);
    view.stopDisposables.b(statusObserver);
    return k_2.a;
  }
}
