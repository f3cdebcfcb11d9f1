package vipps;

/**
 * Vipps merchant configuration of an authority, as returned by VippsConfigApi (read by Gson).
 */
public final class VippsConfigResponse {
}
