/*
 * Completes the payment flow: a successful status response is posted to the fragment's dispatcher
 * as a PaymentStatusAction carrying the registration name and the order id, and an error is passed
 * to the fragment's showError.
 */
package app.payment3;

import paymentstatus.PaymentStatusAction;
import payment.model.ConfirmCardRegistrationResponse;

public final class PaymentStatusObserver extends io.reactivex.observers.DisposableSingleObserver {
  public final PaymentFragment fragment;
  public final String orderId;

  public PaymentStatusObserver(PaymentFragment fragment, String orderId) {
    super();
    this.fragment = fragment;
    this.orderId = orderId;
  }

  @Override public final void onSuccess(Object result) {
    // The Single is raw, so the result arrives as an Object and is cast to the confirmation
    // response type the status query emits.
    ConfirmCardRegistrationResponse data = (ConfirmCardRegistrationResponse) result;
    fragment.dispatcher.post(
      new PaymentStatusAction(data.getRegistrationName(), orderId));
  }

  @Override public final void onError(Throwable e) {
    fragment.showError(e);
  }
}
