package vipps.model;

/**
 * Answer of the Vipps payment init call (PtaService.initVippsPayment, read by Gson).
 */
public final class VippsPaymentInitResponse {
}
