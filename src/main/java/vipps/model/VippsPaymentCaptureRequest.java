package vipps.model;

/**
 * Body of the Vipps payment capture call (PtaService.captureVippsPayment).
 */
public final class VippsPaymentCaptureRequest {
}
