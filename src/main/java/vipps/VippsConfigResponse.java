package vipps;

/**
 * Vipps merchant configuration of an authority, as returned by VippsConfigApi (read by Gson).
 */
public final class VippsConfigResponse {

    /** The link that opens the Vipps app on the merchant's payment. */
    public String deeplinkUrl;

    /** The Vipps API version the merchant is set up for (V1 or V2). */
    public provider.ProviderVersion version;
}
