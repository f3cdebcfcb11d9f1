package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import app.json.DateTimeAdapter;
import app.format.JsonBuilder;
import app.format.JsonBuilder.JsonBuilderBody;
import app.json.FieldAdapter;
import app.json.JsonFieldName;

/**
 * Subclasses extend buildDescription rather than toString, which is final and prints its result.
 */
public class PurchaseRequest implements Serializable {
    public JsonBuilderBody buildDescription() {
        final JsonBuilderBody bld = JsonBuilder.toStringHelper(this);
        bld.add(paymentMethod, "paymentMethod");
        bld.add(productMedium, "productMedium");
        bld.add(productIds, "productIds");
        bld.add(receiptEmail, "receiptEmail");
        bld.add(productMediumReference, "productMediumReference");
        bld.add(fromStopId, "fromStopId");
        bld.add(toStopId, "toStopId");
        bld.add(fromZoneId, "fromZoneId");
        bld.add(toZoneId, "toZoneId");
        bld.add(startValidityDate, "startValidityDate");
        bld.add(validityDuration, "validityDuration");
        bld.add(mobileProfileId, "mobileProfileId");
        // The primitive flag is converted to a string before it is added to the builder.
        bld.add(String.valueOf(delayedActivation), "delayedActivation");
        bld.add(paymentProviderVersion, "paymentProviderVersion");
        bld.add(flowType, "flowType");
        return bld;
    }

    public PurchaseRequest(PaymentMethod paymentMethod, ProductMedium productMedium,
                    List<String> productIds, String receiptEmail,
                    String productMediumReference, Integer fromStopId,
                    Integer toStopId, Integer fromZoneId, Integer toZoneId,
                    DateTime startValidityDate, Long validityDuration,
                    Long mobileProfileId, boolean delayedActivation,
                    Boolean includeCardApplication, String paymentProviderVersion,
                    FlowType flowType) {
        this.paymentMethod = paymentMethod;
        this.productMedium = productMedium;
        // Takes a defensive copy so later changes to the caller's list do not reach this request;
        // null stays null.
        this.productIds = productIds == null ? null : new ArrayList<String>(productIds);
        this.receiptEmail = receiptEmail;
        this.productMediumReference = productMediumReference;
        this.fromStopId = fromStopId;
        this.toStopId = toStopId;
        this.fromZoneId = fromZoneId;
        this.toZoneId = toZoneId;
        this.startValidityDate = startValidityDate;
        this.validityDuration = validityDuration;
        this.mobileProfileId = mobileProfileId;
        this.delayedActivation = delayedActivation;
        // includeCardApplication is stored but buildDescription never adds it, so it is absent
        // from toString output.
        this.includeCardApplication = includeCardApplication;
        this.paymentProviderVersion = paymentProviderVersion;
        this.flowType = flowType;
    }

    public final FlowType getFlowType() {
        return flowType;
    }

    public final Integer getFromStopId() {
        return fromStopId;
    }

    public final Integer getFromZoneId() {
        return fromZoneId;
    }

    public final Boolean getIncludeCardApplication() {
        return includeCardApplication;
    }

    public final Long getMobileProfileId() {
        return mobileProfileId;
    }

    public final PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public final List<String> getProductIds() {
        // Throws when productIds is null, since the constructor keeps null as null.
        return Collections.unmodifiableList(productIds);
    }

    public final ProductMedium getProductMedium() {
        return productMedium;
    }

    public final String getProductMediumReference() {
        return productMediumReference;
    }

    public final String getReceiptEmail() {
        return receiptEmail;
    }

    public final DateTime getStartValidityDate() {
        return startValidityDate;
    }

    public final Integer getToStopId() {
        return toStopId;
    }

    public final Integer getToZoneId() {
        return toZoneId;
    }

    public final Long getValidityDuration() {
        return validityDuration;
    }

    public final boolean isDelayedActivation() {
        return delayedActivation;
    }

    @Override
    public final String toString() {
        return buildDescription().toString();
    }

    @JsonFieldName("paymentMethod") private PaymentMethod paymentMethod;
    @JsonFieldName("productMedium") private ProductMedium productMedium;
    @JsonFieldName("productIds") private List<String> productIds;
    @JsonFieldName("receiptEmail") private String receiptEmail;
    @JsonFieldName("productMediumReference") private String productMediumReference;
    @JsonFieldName("fromStopId") private Integer fromStopId;
    @JsonFieldName("toStopId") private Integer toStopId;
    @JsonFieldName("fromZoneId") private Integer fromZoneId;
    @JsonFieldName("toZoneId") private Integer toZoneId;
    @FieldAdapter(DateTimeAdapter.class)
    @JsonFieldName("startValidityDate") private DateTime startValidityDate;
    @JsonFieldName("validityDuration") private Long validityDuration;
    @JsonFieldName("mobileProfileId") private Long mobileProfileId;
    @JsonFieldName("delayedActivation") private boolean delayedActivation;
    @JsonFieldName("includeCardApplication") private Boolean includeCardApplication;
    @JsonFieldName("paymentProviderVersion") private String paymentProviderVersion;
    @JsonFieldName("flowType") private FlowType flowType;
}
