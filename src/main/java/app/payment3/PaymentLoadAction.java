/*
 * A Kotlin Function0 handed to the web client built in PaymentUrlObserver. When invoked, it stops
 * and hides the WebView, then asks the fragment's presenter for the status of the registration
 * that was created. The result goes to a PaymentStatusObserver, and the method returns Unit as
 * Function0 requires.
 */
package app.payment3;

import android.view.View;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import payment.model.CardRegistrationResponse;

public final class PaymentLoadAction implements kotlin.jvm.functions.Function0 {
  public final PaymentUrlObserver presenter;
  public final CardRegistrationResponse purchase;

  public PaymentLoadAction(PaymentUrlObserver presenter, CardRegistrationResponse purchase) {
    this.presenter = presenter;
    this.purchase = purchase;
  }

  @Override public final Object invoke() {
    PaymentUrlObserver payexPresenter = presenter;
    PaymentFragment view = payexPresenter.fragment;
    // The registration id from the creation response serves as the order id for both the status
    // query and the observer that reports it.
    String orderId = purchase.getRegistrationId();
    view.webView.stopLoading();
    view.webView.setVisibility(View.GONE);

    Single paymentStatus = view.presenter.getCardRegistration(
      view.userId, orderId, view.username, view.password)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread());

    PaymentStatusObserver statusObserver =
      new PaymentStatusObserver(view, orderId);
    paymentStatus.subscribe(statusObserver);
    // This subscription is tracked in the fragment's stopDisposables like the first one, so both
    // are disposed together.
    view.stopDisposables.add(statusObserver);
    return Unit.INSTANCE;
  }
}
