/*
 * Holds a tax payer's name and number from JSON. Two tax payers are equal only when both fields
 * match, and toString renders both fields through JsonBuilder.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import util.JsonBuilder;
import util.JsonBuilder.JsonBuilderBody;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Arrays;

public final class TaxPayer implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("number")
    private String number;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TaxPayer.class != o.getClass()) return false;

        TaxPayer taxPayer = (TaxPayer) o;

        // The double negation reads as "name equal and number equal", where two nulls count as
        // equal.
        return !(!Objects.equal(name, taxPayer.name) || !Objects.equal(number, taxPayer.number));

    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, in the same order, so equal tax payers
        // always share a hash.
        return Arrays.hashCode(new Object[]{this.name, this.number});
    }

    @Override
    public final String toString() {
        JsonBuilderBody toStringHelper = JsonBuilder.create(this);
        toStringHelper.add(this.name, "name");
        toStringHelper.add(this.number, "number");
        return toStringHelper.toString();
    }
}
