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

    /** Two numbers are the same when country code and national number are. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Realm)) {
            return false;
        }
        Realm other = (Realm) obj;
        return java.util.Objects.equals(countryCode, other.countryCode) && java.util.Objects.equals(number, other.number);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(countryCode, number);
    }
}
