/*
 * Holds an amount, its VAT amount and its VAT percentage in one currency, with a currency
 * formatter that is rebuilt after deserialization. add merges another price into this one in
 * place, and equals compares amounts by numeric value.
 */
package app.order;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;

import com.google.common.base.Objects;

/** Serializable model class representing a currency amount with its VAT amount and VAT percentage.
 *
 * Prices are equal if they represent the same values.
 */
public final class Price implements Serializable {
    public BigDecimal amount;
    public final Currency currency;
    public BigDecimal vatAmount;
    public BigDecimal vatPercentage;

    /**
     * Not serialized; the constructor and readObject each create it for the price's currency.
     */
    public transient NumberFormat currencyFormat;

    public Price(BigDecimal amount, String currency, BigDecimal vatAmount, BigDecimal vatPercentage) {
        this(amount, Currency.getInstance(currency), vatAmount, vatPercentage);
    }

    public Price(double amount, String currency, double vatAmount, double vatPercentage) {
        this(
            java.math.BigDecimal.valueOf(amount),
            currency, 
            BigDecimal.valueOf(vatAmount), 
            BigDecimal.valueOf(vatPercentage)
        );
    }

    public Price(BigDecimal amount, Currency currency, BigDecimal vatAmount, BigDecimal vatPercentage) {
        this.amount = amount;
        this.currency = currency;

        this.vatAmount = vatAmount;
        this.vatPercentage = vatPercentage;

        currencyFormat = NumberFormat.getCurrencyInstance();
        currencyFormat.setCurrency(currency);
    }

    /**
     * The VAT percentage is shifted two places left, so 25 becomes 0.25.
     */
    public Price(String currency, int amount, int vatAmount, int vatPercentage) {
        this(androidx.activity.l_2.D(amount, currency), currency, androidx.activity.l_2.D(vatAmount, currency), new BigDecimal(vatPercentage).movePointLeft(2));
    }

    /**
     * compareTo ignores scale, so 1.0 and 1.00 count as the same amount. Two nulls match; a single
     * null does not.
     */
    public static boolean sameAmount(BigDecimal lhs, BigDecimal rhs) {
        return lhs == null ? rhs == null : (rhs == null ? false : lhs.compareTo(rhs) == 0);
    }

    /** Deserializing (from an input stream) needs to create the (non-serializable)
     ** [NumberFormat] instance. */
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException {
        // Must come first, so that currency is restored before the formatter is set to it.
        stream.defaultReadObject();

        currencyFormat = NumberFormat.getCurrencyInstance();
        currencyFormat.setCurrency(currency);
    }

    @Override
    public final String toString() {
        return currencyFormat.format(amount) + " (" + currencyFormat.format(vatAmount) + " MVA)";
    }

    // Adds the given price to this one; the VAT percentage becomes the amount-weighted average.
    public final void add(Price rhs) {
        // Currency mismatches are rejected before any field changes, so a failed add leaves this
        // price untouched.
        if(!rhs.currency.equals(currency))
            throw new IllegalArgumentException("Cannot add prices with different currencies!");

        amount = this.amount.add(rhs.amount);
        vatAmount = this.vatAmount.add(rhs.vatAmount);

        // The sum counts as zero when it truncates to 0, for example 0.5, which also keeps divide
        // from receiving zero. Example: 100 at 0.25 plus 50 at 0.12 gives a share of 50/150 =
        // 0.33, so the result is 0.33×0.12 + 0.67×0.25 = 0.2071.
        if(amount.intValue() == 0)
            vatPercentage = new BigDecimal(0);
        else
            vatPercentage =
                rhs.amount.divide(amount, 2, RoundingMode.HALF_UP).multiply(rhs.vatPercentage)
                    .add(BigDecimal.ONE.subtract(rhs.amount.divide(amount, 2, RoundingMode.HALF_UP)).multiply(vatPercentage));
    }

    @Override public final boolean equals(Object other) {
        if (other == this) return true;
        // Amounts and VAT values go through sameAmount, so scale is ignored; currencies are
        // compared with equals.
        return other instanceof Price ? sameAmount(amount, ((Price)other).amount) && Objects.equal(currency, ((Price)other).currency)
            && (sameAmount(vatAmount, ((Price)other).vatAmount)) &&
            sameAmount(vatPercentage, ((Price)other).vatPercentage) : false;
    }
}
