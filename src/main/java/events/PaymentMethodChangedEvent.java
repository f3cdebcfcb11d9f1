package events;

import app.order.PaymentMethod;

/**
 * Bus event: the payment method chosen in the buy screen's spinner.
 */
public final class PaymentMethodChangedEvent {

    public final PaymentMethod paymentMethod;

    public PaymentMethodChangedEvent(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
