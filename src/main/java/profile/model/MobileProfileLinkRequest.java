package profile.model;

/**
 * Body of PtaService.claimMobileProfile.
 */
public final class MobileProfileLinkRequest {
}
