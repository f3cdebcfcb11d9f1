package profile.model;

import app.order.Realm;

/**
 * Body of PtaService.createMobileProfile: the mobile number to create a profile for, the e-mail
 * address and whether receipts go there, the password the app chose for the profile, and whether
 * the user accepted the privacy policy.
 */
public final class MobileProfileCreateRequest {

    public final Realm mobileNumber;
    public final String emailAddress;
    public final Boolean emailReceipt;
    public final String password;
    public final boolean privacyPolicyAccepted;

    public MobileProfileCreateRequest(Realm mobileNumber, String emailAddress, Boolean emailReceipt,
                                      String password, boolean privacyPolicyAccepted) {
        this.mobileNumber = mobileNumber;
        this.emailAddress = emailAddress;
        this.emailReceipt = emailReceipt;
        this.password = password;
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }

    public Realm getRequest() {
        return mobileNumber;
    }
}
