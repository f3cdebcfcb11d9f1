package app.model;

import java.util.Collections;
import java.util.List;

import app.json.JsonFieldName;

/**
 * The included products list comes back read-only, or null when absent rather than empty.
 */
public final class TravelProduct extends ProductInfo {
    public final String getDescription() {
        return description;
    }

    public final List<ProductInfo> getIncludedProducts() {
        return (includedProducts == null) ? null : Collections.unmodifiableList(includedProducts);
    }

    public final String getName() {
        return name;
    }

    /**
     * The unit is minutes, unlike the durationUnit field, which is kept but has no getter.
     */
    public final Integer getUsageValidityDurationMinutes() {
        return usageValidityDurationMinutes;
    }

    @JsonFieldName("name") private String name;
    @JsonFieldName("description") private String description;
    @JsonFieldName("usageValidityDurationMinutes") private Integer usageValidityDurationMinutes;
    @JsonFieldName("durationUnit") private DurationUnit durationUnit;
    @JsonFieldName("periodDuration") private Integer periodDuration;
    @JsonFieldName("travelsAllowed") private Integer travelsAllowed;
    @JsonFieldName("includedProducts") private List<ProductInfo> includedProducts;
    @JsonFieldName("groupDiscounts") private List<Object> groupDiscounts;
}
