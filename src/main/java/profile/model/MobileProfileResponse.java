package profile.model;

/**
 * Mobile profile returned by PtaService get/claim/update calls (read by Gson).
 */
public final class MobileProfileResponse {

    /** The id the profile calls use in their path; sent as a number, read as its decimal string. */
    private String mobileProfileId;
    /** The user name sent as X-Fara-Username with calls on this profile. */
    private String username;
    private String mobileNumber;
    private String emailAddress;
    /** Whether receipts are sent to emailAddress. */
    private boolean emailReceipt;
    private String firstName;
    private String lastName;
    /** ACTIVE, or why the profile cannot be used (LOCKED ...). */
    private String status;
    /** Id of the payment method chosen last, as its decimal string. */
    private String preferredPaymentMethod;

    public String getProfileId() {
        return mobileProfileId;
    }

    public String getUsername() {
        return username;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String email() {
        return emailAddress;
    }

    public boolean receipt() {
        return emailReceipt;
    }

    public String getName() {
        if (firstName == null) {
            return lastName;
        }
        return lastName == null ? firstName : firstName + " " + lastName;
    }

    public String getStatus() {
        return status;
    }

    public boolean isActive() {
        return "ACTIVE".equals(status);
    }

    public String getPreferredPaymentMethod() {
        return preferredPaymentMethod;
    }
}
