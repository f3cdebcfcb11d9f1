package app.order;

/**
 * The mobile number a profile is registered under, as the profile requests send it: the country
 * calling code (for example "47") and the national number.
 */
public final class Realm {

    public final String countryCode;
    public final String number;

    public Realm(String countryCode, String number) {
        this.countryCode = countryCode;
        this.number = number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getNumber() {
        return number;
    }
}
