/*
 * Ticket holds a downloaded ticket with its raw byte payloads and its status, while the nested
 * TicketDetails and its reader turn order JSON into a details object enriched from an Order
 * configuration and a TransportAuthority's product catalogue. TicketContract supplies the table
 * URIs and SQL CASE expressions that rank and time rows by TicketStatus name. signTicket joins
 * order fields with underscores and signs them with an RSA private key, and summarizeProducts
 * describes a product list as counts per name.
 */
package app.order;

import android.net.Uri;
import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Collections;
import java.util.List;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import android.util.Base64;

import com.google.common.base.Charsets;

import org.joda.time.format.DateTimeFormatter;

import no.ralmelin.android.utils.TrustedTime;

import org.joda.time.DateTime;

import app.provider.ContentContract;

public final class Ticket extends TicketBase implements Comparable {

    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(Ticket.class);

    public final String firstProductKey;

    public final String paymentReference;

    public final String pickupUrl;

    public final byte[] ticketBytes;

    public final byte[] pickupBytes;

    public TicketStatus status;

    public final TransportAuthority authority;

    public Ticket(
            final String id, final String authorityId, final String currency, final double price
            , final double vatRate, final double vatAmount, final ArrayList products
            , final byte[] ticketBytes, final byte[] pickupBytes, final Long expires
            , final Long outboundTime, final DateTime inboundTime, final TransportAuthority authority
            , final String paymentReference, final String pickupUrl, final String qr, final String qrAlt) {
        super(id, authorityId, currency, price, vatRate, vatAmount, inboundTime.getMillis(), expires, outboundTime
                , products, qr, qrAlt);

        // Both byte arrays are copied, so later changes to the caller's arrays do not reach this
        // ticket; a null array throws NullPointerException.
        this.ticketBytes = new byte[ticketBytes.length];
        this.pickupBytes = new byte[pickupBytes.length];
        System.arraycopy(ticketBytes, 0, this.ticketBytes, 0, ticketBytes.length);
        System.arraycopy(pickupBytes, 0, this.pickupBytes, 0, pickupBytes.length);

        this.authority = authority;
        // products must be non-empty, because the first product's group becomes the ticket's key.
        this.firstProductKey = ((Product) products.get(0)).productGroup;
        summarizeProducts(products);
        // Every ticket built through this constructor starts INACTIVE, whatever times are passed
        // in.
        this.status = TicketStatus.INACTIVE;
        this.paymentReference = paymentReference;
        this.pickupUrl = pickupUrl;
        this.qrCode = qr;
        this.qrCodeAlt = qrAlt;
    }

    // Not meant to be called; always throws.
    public Ticket() {
        super(null, null, null, 0.0, 0.0, 0.0, null, null, null, null, null, null);
        throw null;
    }

    /**
     * Counts products per name in a HashMap, then emits the count, a space, the name and a space
     * for each distinct name. Two Adult products and one Child give "2 Adult 1 Child " or the same
     * pairs in the other order, because the order follows HashMap iteration rather than the input;
     * an empty list gives an empty string.
     */
    public static String summarizeProducts(ArrayList products) {
        HashMap productNameCount = new HashMap();
        Iterator iterator = products.iterator();

        while(iterator.hasNext()) {
            Product product = (Product) iterator.next();
            String productName = product.name;
            if (productNameCount.containsKey(productName)) {
                Integer count = Integer.valueOf((Integer) productNameCount.get(productName) + 1);
                productNameCount.put(productName, count);
            } else {
                productNameCount.put(productName, 1);
            }
        }

        String summary = "";
        String productName;
        // The loop's update clause does the appending, after the body has fetched each key.
        for(iterator = productNameCount.keySet().iterator(); iterator.hasNext(); summary = new StringBuilder(summary).append(productNameCount.get(productName)).append(" ").append(productName).append(" ").toString()) {
            productName = (String) iterator.next();
        }

        return summary;
    }


    /**
     * Orders tickets by orderTime, ascending. A non-Ticket argument throws ClassCastException, and
     * a null orderTime throws NullPointerException on unboxing.
     */
    @Override
    public final int compareTo(Object other) {
        Ticket otherTicket = (Ticket) other;

        return Long.compare(this.orderTime, otherTicket.orderTime);
    }

    public static final class TicketContract extends ContentContract {

        public static final String[] ticketColumns;

        public static final String timeSql;
        public static final String listStatusOrderSql;

        public static final String invalidStatusTimeSql;

        public static final Uri buildTicketUri(String authority) {

            return ContentContract.buildContentUri(authority, "QRTable");
        }

        static {
            TicketStatus inactiveStatus = TicketStatus.INACTIVE;
            // Yields validFrom for INACTIVE rows and a fixed constant timestamp string for every
            // other status.
            invalidStatusTimeSql = "CASE WHEN status LIKE \'" + inactiveStatus.name() + "\'" + " THEN " + "validFrom" + " ELSE \'1970-01-01 01:01:01\' END AS invalidStatusTime";

            // Ranks statuses relative to the enum size. With the current twelve constants, ACTIVE
            // is 12, INACTIVE 11, DELAYED_ACTIVATION 10, DELAYED_ACTIVATION_EXPIRED 9, REFUNDED 8,
            // EXPIRED 7 and any other status 0. Adding constants shifts the numbers but keeps this
            // relative order, and concatenating a constant directly gives its name because the
            // enum does not override toString.
            listStatusOrderSql = "CASE WHEN status LIKE \'" + TicketStatus.ACTIVE.name() + "\' THEN " + TicketStatus.values().length + " WHEN status LIKE \'" + inactiveStatus + "\' THEN " + (TicketStatus.values().length - 1) + " WHEN status LIKE \'" + TicketStatus.DELAYED_ACTIVATION + "\' THEN " + (TicketStatus.values().length - 2) + " WHEN status LIKE \'" + TicketStatus.DELAYED_ACTIVATION_EXPIRED + "\' THEN " + (TicketStatus.values().length - 3) + " WHEN status LIKE \'" + TicketStatus.REFUNDED + "\' THEN " + (TicketStatus.values().length - 4) + " WHEN status LIKE \'" + TicketStatus.EXPIRED + "\' THEN " + (TicketStatus.values().length - 5) + " ELSE 0 END AS listStatusOrder";

            // Picks the column that stands for a row's relevant time: validFrom for INACTIVE,
            // orderDate for NOT_DOWNLOADED and validTo otherwise.
            timeSql = "CASE WHEN status LIKE \'" + inactiveStatus.name() + "\'" + " THEN " + "validFrom" + " WHEN status LIKE \'" + TicketStatus.NOT_DOWNLOADED.name() + "\'" + " THEN " + "orderDate" + " ELSE " + "validTo" + " END AS time";

            ticketColumns = new String[]{"QRTable.pta", "orderId", "paymentMethodId", "paymentMethodName", "paymentMethodDescription", "productMedium", "mediumId", "mediumType", "cardApplication", "cardType", "paymentReference", "pickupURL", "serverErrorMessage", "priceAmount", "priceCurrency", "status", "orderDate", "fromZoneId", "fromZoneName", "toZoneId", "toZoneName", "fromStopId", "fromStopName", "toStopId", "toStopName", "paymentReference", "transactionReferenceId", "travelDocumentId", "pickupURL", "validFrom", "validTo", "taxPayerName", "taxPayerNumber"};


        }

        public static final class TicketProductContract extends ContentContract {

            public static final Uri buildProductUri(String authority) {

                return ContentContract.buildContentUri(authority, "QRProductTable");
            }
        }
    }

    /**
     * The signed text is orderId, the three times formatted with TrustedTime.FORMATTER, the
     * tariff, optionally from and to, and then each product, all separated by underscores. With
     * from and to null and products [b, a], the text ends in the tariff followed by "__a_b", a
     * double underscore.
     */
    public static String signTicket(final String key, final String orderId, DateTime downloadTime, DateTime validFrom,
                                    DateTime validTo, final String tariff, final String from, final String to, List<String> products) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        final DateTimeFormatter formatter = TrustedTime.FORMATTER;

        // products are signed in sorted order
        Collections.sort(products);

        String fmtDownloadTime = formatter.print(downloadTime);
        String fmtValidFrom = formatter.print(validFrom);
        String fmtValidTo = formatter.print(validTo);

        StringBuilder sb = new StringBuilder();
        sb.append(orderId);
        sb.append("_");
        sb.append(fmtDownloadTime);
        sb.append("_");
        sb.append(fmtValidFrom);
        sb.append("_");
        sb.append(fmtValidTo);
        sb.append("_");
        sb.append(tariff);
        sb.append("_");

        // from and to are appended only as a pair; if either is null, both are left out.
        if (from != null && to != null) {
            sb.append(from);
            sb.append("_");
            sb.append(to);
        }

        for (String product : products) {
            sb.append("_");
            sb.append(product);
        }

        String data = sb.toString();

        KeyFactory fc = KeyFactory.getInstance("RSA");
        // The key must be a PKCS#8 RSA private key in URL-safe Base64 without padding or line
        // breaks. Malformed Base64 throws IllegalArgumentException, and an unusable key throws
        // InvalidKeySpecException.
        byte[] keyData = Base64.decode(key, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(keyData);
        PrivateKey privateKey = fc.generatePrivate(encodedKeySpec);

        final Signature signEngine = Signature.getInstance("SHA256WithRSAEncryption");
        signEngine.initSign(privateKey);
        signEngine.update(data.getBytes(Charsets.UTF_8));

        final byte[] mdBytes = signEngine.sign();
        // The signature is returned in the same URL-safe, unpadded, unwrapped Base64 form as the
        // key.
        return Base64.encodeToString(mdBytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Order details extended with resolved products, status, route names, payment method, medium
     * and delayed-activation times, all filled in by TicketDetailsReader.
     */
    public static final class TicketDetails extends OrderDetails implements Comparable {

        public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(TicketDetails.class);

        public ArrayList<Product> products;

        public TicketStatus status;

        public TransportAuthority authority;

        public DateTime orderDateTime;

        public boolean delayedActivation;

        public boolean singleUse;

        public DateTime delayedActivationTime;

        public DateTime activationExpiryTime;

        public String fromZoneName;

        public String toZoneName;

        public String fromStopName;

        public String toStopName;

        public PaymentMethod paymentMethod;

        public ProductMedium medium;

        public static final class TicketDetailsReader extends OrderDetailsReader {

            /**
             * Per-object parse state. readField stores these two JSON keys here rather than on the
             * details object, and readObject resets them first and reads them afterwards, so one
             * reader must not parse two objects at the same time.
             */
            public boolean delayedActivationFlag = false;
            public long activationExpiryTimeMillis = 0L;

            public final TransportAuthority authority;

            public final Order config;

            public TicketDetailsReader(TransportAuthority authority, Order config) {
                super();
                this.authority = authority;
                this.config = config;
            }

            @Override
            public final OrderDetails newInstance() {
                return new TicketDetails();
            }

            @Override
            public final void readField(OrderDetails orderDetailsForm, String valueStr, JsonReader orderDetailsReader) throws IOException {
                OrderDetails form = (OrderDetails) orderDetailsForm;
                switch(valueStr) {
                    case "activationExpiryTime":
                        this.activationExpiryTimeMillis = orderDetailsReader.nextLong();
                        break;
                    case "delayedActivation":
                        this.delayedActivationFlag = orderDetailsReader.nextBoolean();
                        break;
                    default:
                        super.readField(form, valueStr, orderDetailsReader);
                }

            }

            @Override
            public final OrderDetails readObject(JsonReader reader) {
                // Reset so that values from a previously parsed object cannot leak into this one.
                this.delayedActivationFlag = false;
                this.activationExpiryTimeMillis = 0L;
                TicketDetails ticket = (TicketDetails) super.readObject(reader);

                // Payment method, medium and authority come from the reader's configuration, not
                // from the JSON. orderDateTime is built from the base reader's orderTime.
                ticket.paymentMethod = this.config.paymentMethod;
                ticket.medium = this.config.productMedium;
                ticket.authority = this.authority;
                ticket.orderDateTime = new DateTime(this.orderTime);

                RouteSegment travelRange = this.config.travelRange;
                if (travelRange != null) {

                    // Zones are copied only when the segment is complete. Stops are copied only
                    // when both stop ids differ from -1 and both names are non-empty, so either
                    // half can be set without the other.
                    if (travelRange.isComplete()) {

                        ticket.fromZoneId = travelRange.zoneIdFrom;
                        ticket.fromZoneName = travelRange.zoneNameFrom;

                        ticket.toZoneId = travelRange.zoneIdTo;
                        ticket.toZoneName = travelRange.zoneNameTo;
                    }

                    String fromStopName = travelRange.stopNameFrom;
                    String toStopName = travelRange.stopNameTo;
                    int fromStopId = travelRange.stopIdFrom;
                    int toStopId = travelRange.stopIdTo;
                    if (fromStopId != -1
                            && toStopId != -1
                            && !java.util.Objects.equals(fromStopName, "")
                            && !java.util.Objects.equals(toStopName, "") ? true : false) {
                        ticket.fromStopId = fromStopId;
                        ticket.fromStopName = fromStopName;
                        ticket.toStopId = toStopId;
                        ticket.toStopName = toStopName;
                    }
                }

                // Resolves each product id against every group in the authority's catalogue.
                // Within a group, the first product with that id is appended, so an id found in
                // two groups is added twice and an id found nowhere is dropped. products can
                // therefore be shorter or longer than productIds.
                if (ticket.productIds != null && ticket.authority != null) {
                    ticket.products = new ArrayList<>(ticket.productIds.size());

                    for (int i = 0; i < ticket.productIds.size(); ++i) {
                        Iterator groupIterator = ticket.authority.products.iterator();

                        while (groupIterator.hasNext()) {
                            ProductGroup group = (ProductGroup) groupIterator.next();
                            // Each catalogue group is given this ticket's payment method, which
                            // changes the shared authority objects as a side effect.
                            group.paymentMethod = ticket.paymentMethod;

                            Product[] productMatches;

                            if (ticket.paymentMethod != null) {

                                // With a payment method, only the products that findProducts
                                // returns for it are considered; without one, the group's full
                                // product list is searched.
                                productMatches = group.findProducts(ticket.paymentMethod, 0);

                            } else {

                                productMatches = group.getProducts();
                            }

                            int j = 0;

                            for (int count = productMatches.length; j < count; ++j) {
                                Product product = productMatches[j];
                                String productId = (String) ticket.productIds.get(i);
                                if (productId.equals(product.productId)) {

                                    ticket.products.add(product);
                                    break;
                                }
                            }
                        }
                    }


                    // singleUse reflects only the first resolved product's hasIncludedProducts
                    // flag, and it is false when no product resolved.
                    ticket.singleUse = ticket.products.size() > 0 && ticket.products.get(0).hasIncludedProducts;
                    if (ticket.products.size() > 0) {
                        String productGroup = ticket.products.get(0).productGroup;
                    }

                    String summary = summarizeProducts(ticket.products);
                }

                // The default status is NOT_DOWNLOADED. It becomes DELAYED_ACTIVATION only when
                // the JSON set delayedActivation to true and gave a non-zero activationExpiryTime,
                // with the activation time taken from the order time.
                ticket.status = TicketStatus.NOT_DOWNLOADED;
                if (this.delayedActivationFlag && this.activationExpiryTimeMillis != 0L) {
                    DateTime delayedActivationTime = new DateTime(this.orderTime);
                    DateTime activationExpiryTime = new DateTime(this.activationExpiryTimeMillis);
                    LOG.getClass();
                    ticket.delayedActivation = true;
                    ticket.status = TicketStatus.DELAYED_ACTIVATION;
                    ticket.delayedActivationTime = delayedActivationTime;
                    ticket.activationExpiryTime = activationExpiryTime;
                }

                return ticket;
            }
        }

        @Override
        public final int compareTo(Object other) {
            // Orders by orderDateTime, which readObject always sets; a details object made another
            // way with a null time throws NullPointerException.
            TicketDetails otherTicket = (TicketDetails) other;

            return this.orderDateTime.compareTo(otherTicket.orderDateTime);
        }
    }

    /**
     * Statuses are matched in SQL by constant name, and listStatusOrderSql uses the number of
     * constants, so renaming or adding constants changes how stored rows are matched and ranked.
     */
    public static enum TicketStatus {
        NOT_CONFIRMED,
        PAYMENT_NOT_INITIATED,
        NOT_DOWNLOADED,
        PAYMENT_FAILED,
        ALREADY_DOWNLOADED,
        INACTIVE,
        ACTIVE,
        EXPIRED,
        ORDER_EXPIRED,
        REFUNDED,
        DELAYED_ACTIVATION,
        DELAYED_ACTIVATION_EXPIRED;


    }
}
