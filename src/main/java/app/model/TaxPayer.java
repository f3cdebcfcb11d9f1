package app.model;

import app.json.JsonFieldName;
import app.text.JsonBuilder;
import app.text.JsonBuilder.JsonBuilderBody;
import app.util.AbstractSequence;

import java.io.Serializable;
import java.util.Arrays;

public final class TaxPayer implements Serializable {
    @JsonFieldName("name")
    private String name;

    @JsonFieldName("number")
    private String number;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TaxPayer.class != o.getClass()) return false;

        TaxPayer taxPayer = (TaxPayer) o;

        return !(!AbstractSequence.equal(name, taxPayer.name) || !AbstractSequence.equal(number, taxPayer.number));

    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, this.number});
    }

    @Override
    public final String toString() {
        JsonBuilderBody toStringHelper = JsonBuilder.builder(this);
        toStringHelper.add(this.name, "name");
        toStringHelper.add(this.number, "number");
        return toStringHelper.toString();
    }
}
