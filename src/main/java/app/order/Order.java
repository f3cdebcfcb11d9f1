/*
 * Builds an order from three cursors plus route and validity values, and turns it into the JSON
 * body of an order request. Products are kept as counted items, and getProductIds expands them
 * into one id per unit; both toJson and equals rely on that expansion. Stop and zone ids of -1 in
 * travelRange mean not set and are left out of the JSON and of getTravelZones. Validity types 11
 * and 14 switch on delayed activation and the start and duration fields in toJson.
 */
package app.order;

import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.model.StopRef;
import app.model.TravelRoute;
import app.provider.ContentContract;
import app.ticket.TicketSource;
import com.google.common.base.Objects;
import no.ralmelin.android.utils.TrustedTime;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The in-memory [Order] instance holds a [PaymentMethod] and a [ProductMedium].
 ** It can be assembled from cursors using [fromCursors]. */
public final class Order implements Serializable {
    public static final Logger LOG = LoggerFactory.getLogger(Order.class);

    /**
     * orderId and id always hold the same value, assigned together in the constructor.
     */
    public final String orderId;
    public final String id;
    public final int productType;
    /**
     * A copy of the caller's list, so later changes to that list do not reach the order.
     */
    public final ArrayList<Product.CountedItem> products;
    public Price price;

    /**
     * Compared against 11 in isDelayedActivation and against 14 in toJson.
     */
    public int validityType;
    public RouteSegment travelRange;
    public long startValidity;
    public int validityDuration;
    public boolean delayedActivation;

    /**
     * Built in the constructor from each item's count, name and a space. For example, 2 of "Adult"
     * and 1 of "Child" give "2 Adult 1 Child " with a trailing space.
     */
    public String productNames = "";
    public PaymentMethod paymentMethod;
    public final ProductMedium productMedium;

    public Order(PaymentMethod method, ProductMedium medium, ArrayList<Product.CountedItem> products,
                 String id, int type, int validityType) {

        delayedActivation = false;

        this.paymentMethod = method;
        this.productMedium = medium;
        this.products = new ArrayList<>(products);
        orderId = this.id = id;

        for(Product.CountedItem item : products)
            productNames = productNames + item.count + " " + item.name + " ";

        this.validityType = 11;
        this.validityType = validityType;

        this.productType = type;
    }

    public Order() {
        throw null;
    }

    /**
     * Looks up every column index once, reads all product rows but only the first row of the
     * method and tag cursors, and returns null when either of those two cursors is empty. The new
     * order starts its validity at the current device time.
     */
    public static Order fromCursors(Cursor productCursor, Cursor methodCursor, Cursor tagCursor, String id, TicketSource source, int productType, int validityType, int validityDuration) {
        final int methodIdColumn = methodCursor.getColumnIndex("id");
        final int methodTitleColumn = methodCursor.getColumnIndex("name");
        final int methodDetailsColumn = methodCursor.getColumnIndex("description");

        final int tagIdColumn = tagCursor.getColumnIndex("mediumId");
        final int tagContentColumn = tagCursor.getColumnIndex("mediumType");
        final int tagProductColumn = tagCursor.getColumnIndex("cardType");
        final int tagReferenceColumn = tagCursor.getColumnIndex("cardApplication");

        final int productIdColumn = productCursor.getColumnIndex("productId");
        final int productTitleColumn = productCursor.getColumnIndex("name");
        final int productCountColumn = productCursor.getColumnIndex("count");

        // Extract product IDs and quantities from [productCursor]:
        ArrayList<Product.CountedItem> products = new ArrayList<>();
        // An empty product cursor yields an order with no products rather than null.
        for(boolean next = productCursor.moveToFirst(); next; next = productCursor.moveToNext()) {
            final String productId = productCursor.getString(productIdColumn);
            final String productTitle = productCursor.getString(productTitleColumn);
            final int productCount = productCursor.getInt(productCountColumn);

            products.add(new Product.CountedItem(productId, productCount, productTitle));
        }

        // Extract payment method and product medium of the order:
        if(methodCursor.moveToFirst() && tagCursor.moveToFirst()) {
            PaymentMethod method = new PaymentMethod(
                    methodCursor.getString(methodTitleColumn),
                    methodCursor.getInt(methodIdColumn),
                    methodCursor.getString(methodDetailsColumn)
                );
            ProductMedium medium = new ProductMedium(
                    tagCursor.getInt(tagIdColumn),
                    tagCursor.getString(tagContentColumn),
                    tagCursor.getString(tagProductColumn),
                    tagCursor.getString(tagReferenceColumn)
                );

            final Order order = new Order(method, medium, products, id, productType, validityType);

            // The source value must be a TravelRoute, otherwise the cast throws
            // ClassCastException.
            order.travelRange = RouteSegment.fromRoute((TravelRoute) source.getValue());
            order.startValidity = DateTime.now().getMillis();
            order.validityDuration = validityDuration;

            return order;
        } else {
            return null;
        }
    }

    /**
     * Each endpoint becomes a StopRef only when its id is not -1 and its name is not the empty
     * string; otherwise that endpoint is null. A null travelRange gives null.
     */
    public final TravelRoute getTravelZones() {
        if(travelRange == null) return null;

        StopRef from = null;
        if(travelRange.stopIdFrom != -1 && !"".equals(travelRange.stopNameFrom)) {
            from = new StopRef(travelRange.stopNameFrom, travelRange.stopIdFrom);
        }

        StopRef fromZone = null;
        if(travelRange.zoneIdFrom != -1 && !"".equals(travelRange.zoneNameFrom))  {
            fromZone = new StopRef(travelRange.zoneNameFrom, travelRange.zoneIdFrom);
        }

        StopRef to = null;
        if(travelRange.stopIdTo != -1 && !"".equals(travelRange.stopNameTo)) {
            to = new StopRef(travelRange.stopNameTo, travelRange.stopIdTo);
        }

        StopRef toZone = null;
        if(travelRange.zoneIdTo != -1 && !"".equals(travelRange.zoneNameTo))  {
            toZone = new StopRef(travelRange.zoneNameTo, travelRange.zoneIdTo);
        }

        return new TravelRoute(from, fromZone, to, toZone);
    }

    /**
     * Example: items A with count 2 and B with count 1 give [A, A, B]. A count of 0 adds nothing,
     * and a negative count makes the ArrayList constructor throw IllegalArgumentException.
     */
    public final String[] getProductIds() {
        ArrayList<String> ids = new ArrayList<>();
        for(Product.CountedItem item : products) {
            // Each product id is repeated once per counted item
            ArrayList<String> itemIds = new ArrayList<>(item.count);
            for(int i = 0; i < item.count; i++) itemIds.add(item.id);
            ids.addAll(itemIds);
        }
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * Needs both the flag and validity type 11; the flag alone has no effect.
     */
    public final boolean isDelayedActivation() {
        return delayedActivation && validityType == 11;
    }

    /**
     * paymentMethod and productMedium must be non-null. Optional keys are added only when set: the
     * receipt email when non-empty, each stop or zone id other than -1, delayedActivation (which
     * is then always true), and, for validity type 14, the duration plus a start time.
     */
    public final String toJson(String receiptEmail) throws JSONException {
        final JSONObject orderBuilder = new JSONObject();

        orderBuilder.put("paymentMethod", paymentMethod.id);
        orderBuilder.put("productMedium", productMedium.id);
        if (receiptEmail != null && !receiptEmail.isEmpty()) {
            orderBuilder.put("receiptEmail", receiptEmail);
        }

        final JSONArray array = new JSONArray();
        for(String id : getProductIds()) array.put(id);
        orderBuilder.put("productIds", array);

        if(travelRange != null) {
            if(travelRange.stopIdFrom != -1) orderBuilder.put("fromStopId", travelRange.stopIdFrom);
            if(travelRange.stopIdTo != -1) orderBuilder.put("toStopId", travelRange.stopIdTo);
            if(travelRange.zoneIdFrom != -1) orderBuilder.put("fromZoneId", travelRange.zoneIdFrom);
            if(travelRange.zoneIdTo != -1) orderBuilder.put("toZoneId", travelRange.zoneIdTo);
        }

        if (isDelayedActivation()) {
            orderBuilder.put("delayedActivation", delayedActivation);
        }

        if(validityType == 14) {
            // Measured against TrustedTime rather than the device clock used in fromCursors. For
            // example, a start 10 seconds ahead is dropped, while one 60 seconds ahead is sent.
            final DateTime now = TrustedTime.now().plusSeconds(30);
            // The start time is only sent if it lies more than 30 seconds in the future.
            if (new DateTime(startValidity).isAfter(now)) {
                orderBuilder.put("startValidityDate", startValidity);
            }

            orderBuilder.put("validityDuration", validityDuration);
        }

        return orderBuilder.toString();
    }

    // Orders are equal when their product ids, payment method and product medium are equal.
    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Order)) return false;
        Order order = (Order) other;
        // Product ids are compared in expanded order. One item with count 2 therefore equals two
        // items of the same id with count 1, but [A, B] and [B, A] differ.
        return  Arrays.equals(getProductIds(), order.getProductIds()) &&
                Objects.equal(paymentMethod, order.paymentMethod) &&
                Objects.equal(productMedium, order.productMedium);
    }

    public static final class OrderContract extends ContentContract {

        public static Uri contentUri(String organization) {
            return ContentContract.buildContentUri(organization, "OrderTable");
        }
    }
}
