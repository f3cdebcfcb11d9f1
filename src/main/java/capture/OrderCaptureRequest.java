package capture;

/**
 * Body of the order capture call (PtaService.captureOrder), used when there is no card payment id.
 */
public final class OrderCaptureRequest {

    public final String orderId;

    public OrderCaptureRequest(String orderId) {
        this.orderId = orderId;
    }
}
