/*
 * Holds the fields of a ticket purchase request (payment method, medium, product ids, stops,
 * zones, validity and activation options) for Gson and for a keyed description. The constructor
 * sets every field, and the getters read them back, with productIds returned as a read-only view
 * over a private copy. toString goes through buildDescription, which subclasses such as
 * TicketOrder override to append their own fields.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import app.json.DateTimeAdapter;
import util.JsonBuilder;
import util.JsonBuilder.JsonBuilderBody;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Must stay non-final, because TicketOrder extends it.
 */
public class PurchaseRequest implements Serializable {
    /**
     * toString calls this method, so an override that calls super first and then adds entries, as
     * TicketOrder does, shows its fields after these ones.
     */
    public JsonBuilderBody buildDescription() {
        final JsonBuilderBody bld = JsonBuilder.create(this);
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
        // delayedActivation is a primitive, so it is turned into the text "true" or "false" before
        // it is added.
        bld.add(String.valueOf(delayedActivation), "delayedActivation");
        bld.add(paymentProviderVersion, "paymentProviderVersion");
        bld.add(flowType, "flowType");
        return bld;
    }

    /**
     * Sixteen positional parameters, several of the same type (four Integers for the stop and zone
     * ids, two Longs), so values in the wrong order are not caught by the compiler; the stop ids
     * come before the zone ids.
     */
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
        // Copies the list, so later changes to the caller's list do not alter this request.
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

    /**
     * A Boolean wrapper, so this can return null when no value was given.
     */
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
        // Returns null when productIds is null, since the constructor keeps null as null.
        return productIds == null ? null : Collections.unmodifiableList(productIds);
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

    /**
     * Final, so subclasses can change the output only through buildDescription.
     */
    @Override
    public final String toString() {
        return buildDescription().toString();
    }

    @SerializedName("paymentMethod") private PaymentMethod paymentMethod;
    @SerializedName("productMedium") private ProductMedium productMedium;
    @SerializedName("productIds") private List<String> productIds;
    @SerializedName("receiptEmail") private String receiptEmail;
    @SerializedName("productMediumReference") private String productMediumReference;
    @SerializedName("fromStopId") private Integer fromStopId;
    @SerializedName("toStopId") private Integer toStopId;
    @SerializedName("fromZoneId") private Integer fromZoneId;
    @SerializedName("toZoneId") private Integer toZoneId;
    /**
     * A Joda DateTime, which Gson reads and writes through DateTimeAdapter.
     */
    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("startValidityDate") private DateTime startValidityDate;
    @SerializedName("validityDuration") private Long validityDuration;
    @SerializedName("mobileProfileId") private Long mobileProfileId;
    /**
     * A primitive is false when never set, whereas the Boolean includeCardApplication stays null.
     */
    @SerializedName("delayedActivation") private boolean delayedActivation;
    @SerializedName("includeCardApplication") private Boolean includeCardApplication;
    @SerializedName("paymentProviderVersion") private String paymentProviderVersion;
    @SerializedName("flowType") private FlowType flowType;
}
