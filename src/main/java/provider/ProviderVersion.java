package provider;

/**
 * Version of a payment provider's API as the sales service reports it (for example in the Vipps
 * merchant configuration); orders for a V2 provider are sent with paymentProviderVersion "2".
 */
public enum ProviderVersion {
    V1,
    V2
}
