package vipps.model;

/**
 * Body of the version 1 Vipps init and capture calls: where Vipps returns to, and which
 * transaction and order the payment belongs to.
 */
public final class VippsPaymentRequest {

    public final String callbackUrl;
    public final String transactionId;
    public final String orderId;

    public VippsPaymentRequest(String callbackUrl, String transactionId, String orderId) {
        this.callbackUrl = callbackUrl;
        this.transactionId = transactionId;
        this.orderId = orderId;
    }
}
