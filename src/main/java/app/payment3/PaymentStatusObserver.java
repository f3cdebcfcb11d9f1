package app.payment3;

import paymentstatus.PaymentStatusAction;
import paymentstatus.PaymentStatusResponse;

/**
 * Turns a card status response into a PaymentStatusAction tagged with the order id it was
 * requested for.
 */
public final class PaymentStatusObserver extends y7.c_2 {
  public final PaymentFragment fragment;
  public final String orderId;

  public PaymentStatusObserver(PaymentFragment fragment, String orderId) {
    super();
    this.fragment = fragment;
    this.orderId = orderId;
  }

  @Override public final void c(Object result) {
    PaymentStatusResponse data = (PaymentStatusResponse) result;
    fragment.dispatcher.dispatch(
      new PaymentStatusAction(data.status, orderId));
  }

  @Override public final void onError(Throwable e) {
    fragment.showError(e);
  }
}
