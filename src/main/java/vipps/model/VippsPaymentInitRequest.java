package vipps.model;

/**
 * Body of the Vipps payment init call (PtaService.initVippsPayment).
 */
public final class VippsPaymentInitRequest {
}
