/*
 * A purchase request extended with an order id and document id, a payment reference, a pickup URL,
 * currency, price and VAT amounts, and an activation expiry time. The no-argument constructor
 * fills the parent with nulls and false, and no setters exist, so values arrive only by field
 * assignment such as Gson reading the @SerializedName fields. The overridden buildDescription
 * appends these fields after the parent's, and the parent's final toString picks that up.
 */
package app.model;

import java.math.BigDecimal;

import org.joda.time.DateTime;

import app.json.BigDecimalAdapter;
import app.json.DateTimeAdapter;
import util.JsonBuilder.JsonBuilderBody;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public final class TicketOrder extends PurchaseRequest {
    @SuppressWarnings("NullableProblems")
    @Override
    public final JsonBuilderBody buildDescription() {
        // Calls the parent first, so the description lists the request fields and then the order
        // fields.
        final JsonBuilderBody bld = super.buildDescription();
        bld.add(orderId, "orderId");
        bld.add(travelDocumentId, "travelDocumentId");
        bld.add(paymentReference, "paymentReference");
        bld.add(pickupUrl, "pickupUrl");
        bld.add(currency, "currency");
        bld.add(priceAmount, "priceAmount");
        bld.add(vatAmount, "vatAmount");
        bld.add(activationExpiryTime, "activationExpiryTime");
        return bld;
    }

    public final DateTime getActivationExpiryTime() {
        return activationExpiryTime;
    }

    public final String getCurrency() {
        return currency;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final String getPickupUrl() {
        return pickupUrl;
    }

    public final BigDecimal getPriceAmount() {
        return priceAmount;
    }

    public final String getTravelDocumentId() {
        return travelDocumentId;
    }

    public final BigDecimal getVatAmount() {
        return vatAmount;
    }

    /**
     * Passes null for every reference argument and false for delayedActivation; productIds stays
     * null, so getProductIds returns null until a value is assigned.
     */
    protected TicketOrder() {
        super(null, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null);
    }

    @SerializedName("orderId") private String orderId;
    @SerializedName("travelDocumentId") private String travelDocumentId;
    @SerializedName("paymentReference") private String paymentReference;
    @SerializedName("pickupUrl") private String pickupUrl;
    @SerializedName("currency") private String currency;
    /**
     * Money amounts are BigDecimal and pass through BigDecimalAdapter.
     */
    @JsonAdapter(BigDecimalAdapter.class)
    @SerializedName("priceAmount") private BigDecimal priceAmount;
    @JsonAdapter(BigDecimalAdapter.class)
    @SerializedName("vatAmount") private BigDecimal vatAmount;
    /**
     * A Joda DateTime handled by DateTimeAdapter, like startValidityDate in the parent.
     */
    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("activationExpiryTime") private DateTime activationExpiryTime;
}
