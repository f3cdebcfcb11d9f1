/*
 * Extends ProductInfo with a name and description, usage validity in minutes, a DurationUnit with
 * a period length, an allowed travel count, included products and group discounts.
 */
package app.model;

import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class TravelProduct extends ProductInfo {
    public final String getDescription() {
        return description;
    }

    public final List<ProductInfo> getIncludedProducts() {
        // Returns null when the list is null instead of an empty list; otherwise callers get a
        // read-only view of the stored list.
        return (includedProducts == null) ? null : Collections.unmodifiableList(includedProducts);
    }

    public final String getName() {
        return name;
    }

    public final Integer getUsageValidityDurationMinutes() {
        return usageValidityDurationMinutes;
    }

    @SerializedName("name") private String name;
    @SerializedName("description") private String description;
    /**
     * A boxed Integer, so a missing value reads as null rather than 0.
     */
    @SerializedName("usageValidityDurationMinutes") private Integer usageValidityDurationMinutes;
    @SerializedName("durationUnit") private DurationUnit durationUnit;
    @SerializedName("periodDuration") private Integer periodDuration;
    @SerializedName("travelsAllowed") private Integer travelsAllowed;
    @SerializedName("includedProducts") private List<ProductInfo> includedProducts;
    @SerializedName("groupDiscounts") private List<Object> groupDiscounts;
}
