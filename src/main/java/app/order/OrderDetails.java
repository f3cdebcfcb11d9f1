/*
 * Holds the details of an order as returned in JSON, filled in field by field by
 * OrderDetailsReader, and prints them through JsonBuilder in toString. Stop and zone ids start at
 * -1 and keep that value when the JSON lacks them.
 */
package app.order;

import android.util.JsonReader;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import util.JsonBuilder;

public class OrderDetails {
    public String travelDocumentId;

    public String orderId;

    public int paymentMethodId;
    public int productMediumId;
    public ArrayList<String> productIds = new ArrayList<>();
    public String productMediumReference;

    public String receiptEmail;

    public int fromStopId = -1;
    public int toStopId = -1;

    public int fromZoneId = -1;
    public int toZoneId = -1;

    public long startValidityDate;
    public long validityDuration;

    public int mobileProfileId;

    public String paymentReference;
    public String pickupUrl;

    public BigDecimal priceAmount;
    public String currency;

    /**
     * Not read from JSON; it is copied from the reader's orderTime each time an object is read.
     */
    public long orderTime;

    @Override
    public final String toString() {
        JsonBuilder.JsonBuilderBody description = JsonBuilder.of(this);
        description.add(orderId, "orderId");

        description.add(travelDocumentId, "travelDocumentId");

        description.addInt(paymentMethodId, "paymentMethodId");
        description.addInt(productMediumId, "productMediumId");
        description.add(productIds, "productIds");
        description.add(receiptEmail, "receiptEmail");
        description.add(productMediumReference, "productMediumReference");

        description.addInt(fromStopId, "fromStopId");
        description.addInt(toStopId, "toStopId");

        description.addInt(fromZoneId, "fromZoneId");
        description.addInt(toZoneId, "toZoneId");

        // Long values go through String.valueOf, so an unset date or duration prints as 0.
        description.add(String.valueOf(startValidityDate), "startValidityDate");
        description.add(String.valueOf(validityDuration), "validityDuration");

        description.addInt(mobileProfileId, "mobileProfileId");

        description.add(paymentReference, "paymentReference");
        description.add(pickupUrl, "pickupUrl");

        description.add(priceAmount, "priceAmount");
        description.add(currency, "currency");

        description.add(String.valueOf(orderTime), "orderTime");
        return description.toString();
    }

    /**
     * Set orderTime on the reader before reading. Every object it reads gets that same value,
     * including each element read through readArray, because readArray calls this overridden
     * readObject.
     */
    public static class OrderDetailsReader extends JsonObjectReader<OrderDetails> {
        public long orderTime;

        @Override
        public OrderDetails newInstance() {
            return new OrderDetails();
        }

        @Override
        public OrderDetails readObject(JsonReader reader) {
            final OrderDetails details = super.readObject(reader);

            // Runs after all fields are read, and "orderTime" is not a handled key, so such a key
            // in the JSON is skipped and cannot override this value.
            details.orderTime = this.orderTime;

            return details;
        }

        /**
         * JSON keys differ from field names in two cases: "paymentMethod" fills paymentMethodId
         * and "productMedium" fills productMediumId. Null values never arrive here, because the
         * base reader skips them.
         */
        public void readField(OrderDetails details, String name, JsonReader reader) throws IOException {
            switch(name) {
            case "travelDocumentId": details.travelDocumentId = reader.nextString(); break;
            case "orderId": details.orderId = reader.nextString(); break;

            case "paymentMethod": details.paymentMethodId = reader.nextInt(); break;
            case "productMedium": details.productMediumId = reader.nextInt(); break;
            case "productIds":
                ArrayList<String> ids = new ArrayList<>();
                reader.beginArray();
                while(reader.hasNext()) ids.add(reader.nextString());
                reader.endArray();
                // A repeated "productIds" key replaces the list instead of appending to it.
                details.productIds = ids;
                break;
            case "productMediumReference": details.productMediumReference = reader.nextString(); break;

            case "receiptEmail": details.receiptEmail = reader.nextString(); break;

            case "fromStopId": details.fromStopId = reader.nextInt(); break;
            case "toStopId": details.toStopId = reader.nextInt(); break;

            case "fromZoneId": details.fromZoneId = reader.nextInt(); break;
            case "toZoneId": details.toZoneId = reader.nextInt(); break;

            case "startValidityDate": details.startValidityDate = reader.nextLong(); break;
            case "validityDuration": details.validityDuration = reader.nextLong(); break;

            case "mobileProfileId": details.mobileProfileId = reader.nextInt(); break;

            case "paymentReference": details.paymentReference = reader.nextString(); break;
            case "pickupUrl": details.pickupUrl = reader.nextString(); break;

            // The number is read as a double and turned into a BigDecimal through its shortest
            // decimal string, so 49.9 becomes 49.9 rather than a long binary expansion.
            case "priceAmount": details.priceAmount = BigDecimal.valueOf(reader.nextDouble()); break;
            case "currency": details.currency = reader.nextString(); break;
            default: super.readField(details, name, reader); break;
            }
        }
    }
}
