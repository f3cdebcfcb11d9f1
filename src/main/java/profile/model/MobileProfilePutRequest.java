package profile.model;

/**
 * Body of PtaService.updateMobileProfile.
 */
public final class MobileProfilePutRequest {
}
