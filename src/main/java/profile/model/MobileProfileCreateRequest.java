package profile.model;

/**
 * Body of PtaService.createMobileProfile.
 */
public final class MobileProfileCreateRequest {
}
