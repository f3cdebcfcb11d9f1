package app.order;

/**
 * Creates a new profile for a mobile number that already has one (the old profile is replaced);
 * privacyPolicyAccepted tells whether the user accepted the privacy policy in the wizard.
 */
public final class ProfileRequest {

    public final Realm mobileNumber;
    public final boolean privacyPolicyAccepted;

    public ProfileRequest(Realm mobileNumber, boolean privacyPolicyAccepted) {
        this.mobileNumber = mobileNumber;
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }
}
