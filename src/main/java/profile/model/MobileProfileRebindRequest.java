package profile.model;

/**
 * Body of PtaService.rebindMobileProfile.
 */
public final class MobileProfileRebindRequest {
}
