/*
 * Handles the card registration response. On success, it installs a NavigationWebViewClient built
 * from four callbacks and then loads the registration URL from the response into the fragment's
 * WebView. On error, it defers to the fragment's showError.
 */
package app.payment3;

import app.pinch.NavigationWebViewClient;

import app.payment2.PayexLoadingStateAction;
import app.payment2.PayexWebViewStateAction;

import no.priteria.routeplanner.common.fragment.RouteplannerDispatcher;

import payment.model.CardRegistrationResponse;

public final class PaymentUrlObserver extends io.reactivex.observers.DisposableSingleObserver {
  public final PaymentFragment fragment;

  public PaymentUrlObserver(PaymentFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override public final void onSuccess(Object result) {
    CardRegistrationResponse response = (CardRegistrationResponse) result;
    PaymentFragment view = fragment;
    // Each callback receives this observer. The load action also receives the response so that it
    // can later query the status by registration id.
    NavigationWebViewClient webClient = new NavigationWebViewClient(
      new RouteplannerDispatcher(1, this),
      new PaymentLoadAction(this, response),
      new PayexWebViewStateAction(1, this),
      new PayexLoadingStateAction(1, this));
    // The client is set before loadUrl so that it already observes the first page load and every
    // navigation after it.
    view.webView.setWebViewClient(webClient);

    String registrationUrl = response.getWebViewUrl();
    view.webView.loadUrl(registrationUrl);
  }

  @Override public final void onError(Throwable e) {
    fragment.showError(e);
  }
}
