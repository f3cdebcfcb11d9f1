package app.model;

/**
 * Privacy policy documents of an authority, as returned by PtaService.getPrivacyPolicies (read by Gson).
 */
public final class PrivacyPolicies {
}
