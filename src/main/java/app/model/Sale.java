/*
 * Carries one sale as received in JSON: order and travel document ids, price and VAT figures,
 * payment data, validity and cancellation times, the route, and the list of products. Gson fills
 * the fields by their SerializedName keys, using BigDecimalAdapter for amounts and DateTimeAdapter
 * for the Joda times, and nothing in the class writes them afterwards. toString renders the object
 * through the JsonBuilderBody built in toStringHelper. The getters hand out the stored values,
 * with the product list wrapped as read-only.
 */
package app.model;

import app.json.BigDecimalAdapter;
import app.json.DateTimeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import util.JsonBuilder;
import util.JsonBuilder.JsonBuilderBody;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class Sale implements Serializable {
    /**
     * The travel document id
     */
    @SerializedName("travelDocumentId")
    private String travelDocumentId;

    /**
     * The sales order id
     */
    @SerializedName("salesOrderId")
    private String salesOrderId;

    /**
     * The currency
     */
    @SerializedName("currency")
    private String currency;

    /**
     * The price amount
     */
    @JsonAdapter(BigDecimalAdapter.class)
    @SerializedName("priceAmount")
    private BigDecimal priceAmount;

    /**
     * The vat percentage
     */
    @JsonAdapter(BigDecimalAdapter.class)
    @SerializedName("vatPercentage")
    private BigDecimal vatPercentage;

    /**
     * The vat amount
     */
    @JsonAdapter(BigDecimalAdapter.class)
    @SerializedName("vatAmount")
    private BigDecimal vatAmount;

    /**
     * The payment reference
     */
    @SerializedName("paymentReference")
    private String paymentReference;

    /**
     * The product medium
     */
    @SerializedName("productMedium")
    private Integer productMedium;

    /**
     * The product medium reference
     */
    @SerializedName("productMediumReference")
    private String productMediumReference;

    /**
     * A list of product medium item references
     */
    @SerializedName("productMediumItemReferences")
    private List<String> productMediumItemReferences;

    /**
     * The server timestamp
     */
    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("serverTimestamp")
    private DateTime serverTimestamp;

    /**
     * The usage valid from time
     */
    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("usageValidFromTime")
    private DateTime usageValidFromTime;

    /**
     * The usage valid until time
     */
    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("usageValidUntilTime")
    private DateTime usageValidUntilTime;

    /**
     * The time after which the sales order can no longer be cancelled
     */
    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("cancelPossibleUntilTime")
    private DateTime cancelPossibleUntilTime;

    /**
     * The travel geography
     */
    @SerializedName("geography")
    private TravelRoute geography;

    /**
     * List of the products (tickets)
     */
    @SerializedName("products")
    private List<TravelProduct> products;

    /**
     * The id of the payment method
     */
    @SerializedName("paymentMethodId")
    private Integer paymentMethodId;

    /**
     * product tax payer
     */
    @SerializedName("taxPayer")
    private TaxPayer taxPayer;

    /**
     * Creates a JsonBuilderBody for this sale and adds fifteen fields to it, from travelDocumentId
     * to taxPayer, passing value first and name second, in declaration order. The body is returned
     * unrendered, and toString turns it into text.
     */
    public JsonBuilderBody toStringHelper() {
        JsonBuilderBody toStringHelper = JsonBuilder.create(this);
        toStringHelper.add(this.travelDocumentId, "travelDocumentId");
        toStringHelper.add(this.salesOrderId, "salesOrderId");
        toStringHelper.add(this.currency, "currency");
        toStringHelper.add(this.priceAmount, "priceAmount");
        toStringHelper.add(this.vatPercentage, "vatPercentage");
        toStringHelper.add(this.vatAmount, "vatAmount");
        toStringHelper.add(this.paymentReference, "paymentReference");
        toStringHelper.add(this.serverTimestamp, "serverTimestamp");
        toStringHelper.add(this.usageValidFromTime, "usageValidFromTime");
        toStringHelper.add(this.usageValidUntilTime, "usageValidUntilTime");
        toStringHelper.add(this.cancelPossibleUntilTime, "cancelPossibleUntilTime");
        toStringHelper.add(this.geography, "geography");
        toStringHelper.add(this.products, "products");
        toStringHelper.add(this.paymentMethodId, "paymentMethodId");
        toStringHelper.add(this.taxPayer, "taxPayer");
        return toStringHelper;
    }

    public final String getCurrency() {
        return currency;
    }

    public final TravelRoute getGeography() {
        return geography;
    }

    public final Integer getPaymentMethodId() {
        return paymentMethodId;
    }

    public final String getPaymentReference() {
        return paymentReference;
    }

    /**
     * The same BigDecimal instance is returned. BigDecimal is immutable, so callers cannot change
     * the sale's amount through it.
     */
    public final BigDecimal getPriceAmount() {
        return priceAmount;
    }

    public final Integer getProductMedium() {
        return productMedium;
    }

    /**
     * Returns a read-only view rather than a copy, so callers cannot add or remove products but
     * still see the stored list. If products was never filled, Collections.unmodifiableList
     * receives null and throws NullPointerException.
     */
    public final List<TravelProduct> getProducts() {
        return Collections.unmodifiableList(products);
    }

    public final String getSalesOrderId() {
        return salesOrderId;
    }

    public final String getTravelDocumentId() {
        return travelDocumentId;
    }

    /**
     * Joda DateTime is immutable, so handing out the stored instance gives callers no way to alter
     * the sale's validity times.
     */
    public final DateTime getUsageValidFromTime() {
        return usageValidFromTime;
    }

    public final DateTime getUsageValidUntilTime() {
        return usageValidUntilTime;
    }

    public final BigDecimal getVatAmount() {
        return vatAmount;
    }

    public final BigDecimal getVatPercentage() {
        return vatPercentage;
    }

    /**
     * A new builder is made on each call, so the text reflects the field values at the moment
     * toString runs.
     */
    @Override
    public final String toString() {
        return toStringHelper().toString();
    }
}
