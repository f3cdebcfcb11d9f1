package capture;

/**
 * Body of the card capture call (PtaService.captureCardPayment): the order, the card payment and
 * the card reference taken from the order id.
 */
public final class CardCaptureRequest {

    public final String orderId;
    public final String paymentId;
    public final String cardRef;

    public CardCaptureRequest(String orderId, String paymentId, String cardRef) {
        this.orderId = orderId;
        this.paymentId = paymentId;
        this.cardRef = cardRef;
    }
}
