package app.order;

import java.util.regex.Pattern;

/**
 * The phone number of a profile: country calling code and the national number.
 */
public final class ProductType {

    /**
     * An international number: the prefix "+" or "00" (group 1), a two digit country code
     * (group 2) and the national number (group 3).
     */
    public static final Pattern PATTERN = Pattern.compile("^(\\+|00)(\\d{2})(\\d+)$");

    public final String countryCode;
    public final String phone;

    public ProductType(final String countryCode, final String phone) {
        this.countryCode = countryCode;
        this.phone = phone;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductType)) {
            return false;
        }
        final ProductType other = (ProductType) obj;
        return equal(countryCode, other.countryCode) && equal(phone, other.phone);
    }

    private static boolean equal(final String a, final String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return 31 * (countryCode == null ? 0 : countryCode.hashCode()) + (phone == null ? 0 : phone.hashCode());
    }

    @Override
    public String toString() {
        return "+" + countryCode + phone;
    }
}
