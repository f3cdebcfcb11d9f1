package app.order;

/**
 * Activates (claims) the profile registered under a mobile number with the code sent by SMS.
 * oldPassword is set only when an existing profile is being replaced; privacyPolicyAccepted tells
 * whether the wizard showed and the user accepted the privacy policy.
 */
public final class ActivationRequest {

    public final String activationCode;
    public final Realm mobileNumber;
    public final String oldPassword;
    public final boolean privacyPolicyAccepted;

    public ActivationRequest(String activationCode, Realm mobileNumber, String oldPassword, boolean privacyPolicyAccepted) {
        this.activationCode = activationCode;
        this.mobileNumber = mobileNumber;
        this.oldPassword = oldPassword;
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }
}
