package paymentstatus;

/**
 * Posted on the event bus when the card registration started for orderId has an answer; status is
 * what the server reported for it.
 */
public final class PaymentStatusAction {

    public final String status;
    public final String orderId;

    public PaymentStatusAction(String status, String orderId) {
        this.status = status;
        this.orderId = orderId;
    }
}
