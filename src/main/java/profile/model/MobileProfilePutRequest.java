package profile.model;

/**
 * Body of PtaService.updateMobileProfile: whether receipts are sent by e-mail, the e-mail address,
 * and whether the user has accepted the current privacy policy.
 */
public final class MobileProfilePutRequest {

    public final boolean emailReceipt;
    public final String emailAddress;
    public final boolean privacyPolicyAccepted;

    public MobileProfilePutRequest(boolean emailReceipt, String emailAddress, boolean privacyPolicyAccepted) {
        this.emailReceipt = emailReceipt;
        this.emailAddress = emailAddress;
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }
}
