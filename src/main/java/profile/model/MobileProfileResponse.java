package profile.model;

/**
 * Mobile profile returned by PtaService get/claim/update calls (read by Gson).
 */
public final class MobileProfileResponse {
}
