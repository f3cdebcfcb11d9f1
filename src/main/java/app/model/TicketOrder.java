package app.model;

import java.math.BigDecimal;

import org.joda.time.DateTime;

import app.json.BigDecimalAdapter;
import app.json.DateTimeAdapter;
import app.format.JsonBuilder.JsonBuilderBody;
import app.json.FieldAdapter;
import app.json.JsonFieldName;

/**
 * Extends the request with order results; these fields are filled only by deserialization.
 */
public final class TicketOrder extends PurchaseRequest {
    @SuppressWarnings("NullableProblems")
    @Override
    public final JsonBuilderBody buildDescription() {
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
     * Passes null for every reference parameter and false for delayedActivation; the subclass's
     * own fields are set afterwards from JSON.
     */
    protected TicketOrder() {
        super(null, null, null, null, null, null, null, null, null, null, null, null, false, null, null, null);
    }

    @JsonFieldName("orderId") private String orderId;
    @JsonFieldName("travelDocumentId") private String travelDocumentId;
    @JsonFieldName("paymentReference") private String paymentReference;
    @JsonFieldName("pickupUrl") private String pickupUrl;
    @JsonFieldName("currency") private String currency;
    @FieldAdapter(BigDecimalAdapter.class)
    @JsonFieldName("priceAmount") private BigDecimal priceAmount;
    @FieldAdapter(BigDecimalAdapter.class)
    @JsonFieldName("vatAmount") private BigDecimal vatAmount;
    @FieldAdapter(DateTimeAdapter.class)
    @JsonFieldName("activationExpiryTime") private DateTime activationExpiryTime;
}
