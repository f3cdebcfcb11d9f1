/*
 * Holds a sellable product and works out its selling price, and reads products and their group
 * discounts from JSON with android.util.JsonReader. ProductAdapter fills a Product field by field.
 * It keeps the four raw price values and the included products in its own state, then builds price
 * and includedPrice once all of them have been read. priceFor then chooses in order among an
 * active calendar price, the best group discount plus includedPrice, and the base price.
 * CountedItem keeps per-id counts in an order and can fold duplicate ids into one entry.
 */
package app.order;

import android.util.JsonReader;
import android.util.JsonToken;

import app.json.BigDecimalAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import app.calendar.ProductCalendarSync;
import com.google.common.base.Objects;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import util.JsonBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public final class Product implements Serializable {

    // Injected
    public String id;

    public String productId;
    public String productGroup;
    public String productClass;
    public String name;
    public String description;
    /**
     * When built by ProductAdapter, this is the base price plus the price of every included
     * product.
     */
    public Price price;
    public int usageValidityMinutes;
    public PaymentMethod seller;
    public ProductMedium vendor;
    public boolean hasIncludedProducts;
    /**
     * Product group id taken from the "self" link's href by ProductAdapter; -1 when no usable link
     * was found, 0 when built by a constructor.
     */
    public int groupId;
    public int travelsAllowed;

    /**
     * Checked by priceFor; null or empty means no group discount applies.
     */
    public List<GroupDiscount> groupDiscounts;
    /**
     * Sum of the included products' prices in the product currency, starting from zero; priceFor
     * adds it on top of a chosen group discount price.
     */
    public Price includedPrice;

    /**
     * Price that applies once a group reaches groupSizeThreshold; it can be filled by Gson through
     * BigDecimalAdapter or by GroupDiscountAdapter.
     */
    public static final class GroupDiscount implements Serializable {
        @SerializedName("groupSizeThreshold")
        private int groupSizeThreshold;
        @JsonAdapter(BigDecimalAdapter.class)
        @SerializedName("priceAmount")
        private BigDecimal priceAmount;
        @JsonAdapter(BigDecimalAdapter.class)
        @SerializedName("priceVatAmount")
        private BigDecimal priceVatAmount;

        public GroupDiscount() {}

        /**
         * Hand-written JsonReader path for a group discount; it goes through the static setters
         * rather than the annotated Gson path.
         */
        public static final class GroupDiscountAdapter extends JsonObjectReader {
            @Override public final Object newInstance() {
                return new GroupDiscount();
            }

            @Override public final void readField(Object obj, String fieldName, JsonReader reader) throws IOException {
                GroupDiscount frame = (GroupDiscount) obj;
                switch (fieldName) {
                    case "groupSizeThreshold":
                        GroupDiscount.setGroupSizeThreshold(frame, reader.nextInt());
                        break;
                    case "priceAmount":
                        // BigDecimal.valueOf uses the double's shortest decimal string, so a JSON
                        // 2.5 becomes exactly 2.5 rather than its binary expansion.
                        GroupDiscount.setPriceAmount(frame, BigDecimal.valueOf(reader.nextDouble()));
                        break;
                    case "priceVatAmount":
                        GroupDiscount.setPriceVatAmount(frame, BigDecimal.valueOf(reader.nextDouble()));
                        break;
                    default:
                        // Any other field name goes to JsonObjectReader's readField.
                        super.readField(frame, fieldName, reader);
                }
            }
        }

        public static BigDecimal getPriceAmount(final GroupDiscount discount) {
            return discount.priceAmount;
        }

        public static void setPriceAmount(final GroupDiscount discount, final BigDecimal priceAmount) {
            discount.priceAmount = priceAmount;
        }

        public static BigDecimal getPriceVatAmount(final GroupDiscount discount) {
            return discount.priceVatAmount;
        }

        public static void setPriceVatAmount(final GroupDiscount discount, final BigDecimal priceVatAmount) {
            discount.priceVatAmount = priceVatAmount;
        }

        public static int getGroupSizeThreshold(final GroupDiscount discount) {
            return discount.groupSizeThreshold;
        }

        public static void setGroupSizeThreshold(final GroupDiscount discount, int groupSizeThreshold) {
            discount.groupSizeThreshold = groupSizeThreshold;
        }
    }

    /**
     * groupId and travelsAllowed are not parameters and stay 0 here.
     */
    public Product(String softTicketId,
                   String productId,
                   String productClass,
                   String productGroup,
                   String name,
                   String description,
                   Price price,
                   int usageValidityMinutes,
                   PaymentMethod seller,
                   ProductMedium vendor,
                   boolean hasIncludedProducts,
                   List<GroupDiscount> groupDiscounts,
                   Price includedPrice
    ) {

        this.id = softTicketId;
        this.productId = productId;
        this.productClass = productClass;
        this.productGroup = productGroup;
        this.name = name;
        this.description = description;
        this.usageValidityMinutes = usageValidityMinutes;
        this.seller = seller;
        this.vendor = vendor;
        this.price = price;
        this.hasIncludedProducts = hasIncludedProducts;
        this.groupDiscounts = groupDiscounts;
        this.includedPrice = includedPrice;
    }

    public static final Logger LOG = LoggerFactory.getLogger(Product.class);

    /**
     * Empty instance that ProductAdapter.newInstance creates and readField then fills.
     */
    public Product() {}

    /**
     * Matching logic:
     * 1. An active price entry of the sell product always wins if existent
     * 2. Try to find best matching discount level where level <= amount
     * 3. Fallback to default price
     *
     * @param amount max amount for price selection
     * @return calculated current price for selling
     */
    public final Price priceFor(final sales.Product sellProduct,
                                final DateTime when,
                                final int amount) {
        // An active calendar entry applies only when both sellProduct and when are given and the
        // entry found is a sales.Price; other TimeConstraint kinds are ignored.
        sales.Price pricePick = null;
        if (sellProduct != null && when != null) {
            final sales.TimeConstraint applicable = ProductCalendarSync.findActiveEntry(sellProduct, when);
            if (applicable instanceof sales.Price)
                pricePick = (sales.Price) applicable;
        }

        Price p = null;
        if (pricePick != null) {
            // Amount and VAT come from the calendar entry, but the currency always comes from this
            // product's base price.
            p = new Price(pricePick.getAmount(), price.currency.toString(),
                    pricePick.getVatAmount(), pricePick.getVatPercentage());
        }
        if (p != null)
            return p;

        // Without discounts the base price is returned as is, whatever amount is.
        if (groupDiscounts == null || groupDiscounts.size() <= 0)
            return price;

        // Picks the discount with the highest threshold not above amount; with thresholds 2, 5 and
        // 10, amount 6 gives the 5 entry and amount 1 gives none, so the code falls through to the
        // base price.
        GroupDiscount scanDisc = null;
        for (final GroupDiscount i : groupDiscounts) {
            if (GroupDiscount.getGroupSizeThreshold(i) <= amount) {
                if (scanDisc == null ||
                        GroupDiscount.getGroupSizeThreshold(i) > GroupDiscount.getGroupSizeThreshold(scanDisc)) {
                    scanDisc = i;
                }
            }
        }

        if (scanDisc != null) {
            // The discount supplies amount and VAT amount; currency and VAT percentage are taken
            // from the base price.
            Price discount = new Price(GroupDiscount.getPriceAmount(scanDisc), price.currency,
                    GroupDiscount.getPriceVatAmount(scanDisc), price.vatPercentage);
            // The discount amounts exclude included products, so their summed price is added back
            // here.
            discount.add(includedPrice);
            return discount;
        }

        return price;
    }

    /**
     * No sell product is given, so no calendar lookup happens, and amount 0 only matches discounts
     * whose threshold is 0 or less.
     */
    public final Price currentPrice() {
        return priceFor(null, DateTime.now(), 0);
    }

    /**
     * In-order multiplicity entry of a product id
     */
    public static final class CountedItem implements Serializable {

        /**
         * Identity of the entry: equals and hashCode use only this field.
         */
        public final String id;
        public final String name;
        /**
         * Mutable so that merge can add a duplicate's count into the kept entry.
         */
        public int count;

        public CountedItem(final String id, final int count, final String name) {
            this.id = id;
            this.name = name;
            this.count = count;
        }

        /**
         * Keeps the first entry for each id and adds later duplicates' counts into it, in place;
         * [A×1, B×2, A×3] becomes [A×4, B×2], with names taken from the first occurrence.
         */
        public static void mergeDuplicates(ArrayList<CountedItem> productList) {
            for (int i = 0; i < productList.size(); i++) {
                for (int j = i; j < productList.size(); j++) {
                    if (i != j && productList.get(i).equals(productList.get(j))) {
                        productList.get(i).merge(productList.get(j));
                        // After the removal the next element shifts into index j, so j is stepped
                        // back to check it too.
                        productList.remove(j--);
                    }
                }
            }
        }

        /**
         * Equal when the class and id match; name and count are ignored, which is what lets
         * mergeDuplicates find entries to fold.
         */
        @Override public final boolean equals(final Object other) {
            if (this == other) {
                return true;
            }

            return other != null && CountedItem.class == other.getClass()
                    && Objects.equal(this.id, ((CountedItem) other).id);
        }

        @Override public final int hashCode() {
            return Arrays.hashCode(new Object[] {
                    this.id
            });
        }

        @Override public final String toString() {
            final JsonBuilder.JsonBuilderBody body = JsonBuilder.of(this);
            body.add(id, "id");
            body.add(name, "name");
            body.addInt(count, "count");
            return body.toString();
        }

        /**
         * Adds the other entry's count only when the ids match; the other entry is left unchanged.
         */
        private void merge(final CountedItem mergeRight) {
            if (this.id.equals(mergeRight.id))
                count += mergeRight.count;
        }
    }

    /**
     * groupDiscounts and includedPrice are not compared, and hashCode leaves out the same two
     * fields, so the two stay consistent.
     */
    @Override
    public final boolean equals(final Object other) {
        return this == other || other instanceof Product &&
                this.hasIncludedProducts == ((Product) other).hasIncludedProducts &&
                this.groupId == ((Product) other).groupId &&
                this.travelsAllowed == ((Product) other).travelsAllowed &&
                this.usageValidityMinutes == ((Product) other).usageValidityMinutes &&
                Objects.equal(this.seller, ((Product) other).seller) &&
                Objects.equal(this.price, ((Product) other).price) &&
                Objects.equal(this.productClass, ((Product) other).productClass) &&
                Objects.equal(this.description, ((Product) other).description) &&
                Objects.equal(this.productGroup, ((Product) other).productGroup) &&
                Objects.equal(this.productId, ((Product) other).productId) &&
                Objects.equal(this.vendor, ((Product) other).vendor) &&
                Objects.equal(this.name, ((Product) other).name) &&
                Objects.equal(this.id, ((Product) other).id);

    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] {
                this.hasIncludedProducts, this.groupId, this.travelsAllowed, this.usageValidityMinutes,
                this.seller, this.price, this.productClass, this.description, this.productGroup,
                this.productId, this.vendor, this.name, this.id
        });
    }

    /**
     * Streams one product object. The constructor's id, seller and vendor are stamped onto each
     * result, and the price fields are kept here until applyPrice can build a complete Price.
     */
    public static final class ProductAdapter extends JsonObjectReader {

        public final String id;
        public final PaymentMethod seller;
        public final ProductMedium vendor;

        /**
         * -1 and null mark a price part as not yet read, so a JSON value of exactly -1 also counts
         * as missing.
         */
        public double priceAmount = -1;
        public String priceCurrency = null;
        public double priceVatAmount = -1;
        public double priceVatPercentage = -1;
        public ArrayList<PriceHolder> includedProducts = null;

        public ProductAdapter(final String productId, final PaymentMethod seller, final ProductMedium vendor) {
            this.id = productId;
            this.seller = seller;
            this.vendor = vendor;
        }

        /**
         * Clears the price state so that values left from a previous product read by this adapter
         * do not carry into the next one.
         */
        @Override public final Object newInstance() {
            priceAmount = -1;
            priceCurrency = null;
            priceVatAmount = -1;
            priceVatPercentage = -1;
            includedProducts = null;

            return new Product();
        }

        /**
         * If the JSON had no includedProducts field, applyPrice would have waited for it forever,
         * so an empty list is set and the price is built from the four price fields alone.
         */
        @Override public final Object readObject(JsonReader reader) {
            Product op = (Product) super.readObject(reader);

            if (includedProducts == null) {
                // No included products were read; apply the price without them
                includedProducts = new ArrayList<>();
                applyPrice(op);
            }

            // These three always come from the adapter, overriding anything readField may have
            // set.
            op.id = id;
            op.vendor = vendor;
            op.seller = seller;
            return op;
        }

        @Override public final void readField(Object obj, String fieldName, JsonReader reader) throws IOException{
            Product product = (Product) obj;
            switch (fieldName) {
                case "productId":
                    product.productId = reader.nextString();
                    break;
                case "productClass":
                    product.productClass = reader.nextString();
                    break;
                case "productGroup":
                    product.productGroup = reader.nextString();
                    break;
                case "name":
                    product.name = reader.nextString();
                    break;
                case "description":
                    product.description = reader.nextString();
                    break;
                case "usageValidityDurationMinutes":
                    product.usageValidityMinutes = reader.nextInt();
                    break;
                case "travelsAllowed":
                    product.travelsAllowed = reader.nextInt();
                    break;
                // The list may arrive before or after the price fields; applyPrice is called here
                // and after each price field, so the last of them to arrive builds the price.
                case "includedProducts":
                    includedProducts = new PriceHolder.PriceReader().readArray(reader);
                    if (!includedProducts.isEmpty()) product.hasIncludedProducts = true;
                    applyPrice(product);
                    break;
                // Each price field calls applyPrice, which does nothing until all four parts and
                // includedProducts are present.
                case "priceAmount":
                    priceAmount = reader.nextDouble();
                    applyPrice(product);
                    break;
                case "priceCurrency":
                    priceCurrency = reader.nextString();
                    applyPrice(product);
                    break;
                case "priceVatAmount":
                    priceVatAmount = reader.nextDouble();
                    applyPrice(product);
                    break;
                case "priceVatPercentage":
                    priceVatPercentage = reader.nextDouble();
                    applyPrice(product);
                    break;
                case "groupDiscounts":
                    // A JSON null or any value other than an array gives an empty list; that
                    // non-array value is not consumed here.
                    product.groupDiscounts = reader.peek() == JsonToken.BEGIN_ARRAY ?
                            new GroupDiscount.GroupDiscountAdapter().readArray(reader) : new ArrayList<>(0);
                    break;
                // Walks the array of link objects and keeps the last rel and href seen; the group
                // id is parsed whenever the current values form a "self" link.
                case "links":
                    String rel = null;
                    String href = null;
                    int groupId = -1;
                    reader.beginArray();
                    while (reader.hasNext()) {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            final String relHref = reader.nextName();
                            // Null values are skipped so that nextString is never called on a JSON
                            // null.
                            if (reader.peek() == JsonToken.NULL) {
                                reader.skipValue();
                            } else if (relHref.equals("rel")) {
                                rel = reader.nextString();
                            } else if (relHref.equals("href")) {
                                href = reader.nextString();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                        // With href ".../productGroups/42/products/7" the regex leaves "42", so
                        // groupId becomes 42; if the pattern does not match, href is returned
                        // whole and parsing fails.
                        if (rel != null && href != null &&
                                rel.equals("self")) {
                            // The product group id is the number between "productGroups/" and "/products"
                            String groupIdString = href.replaceFirst("^.*?(?<=productGroups/)(\\d+)(?=/products).*?$", "$1");

                            // On a parse failure the stack trace is printed and groupId keeps its
                            // previous value, which is -1 if no earlier link parsed.
                            try {
                                groupId = Integer.parseInt(groupIdString);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    reader.endArray();
                    product.groupId = groupId;

                    break;
                default:
                    super.readField(obj, fieldName, reader);
            }
        }

        /**
         * Builds price from the four raw parts plus each included product's price, and
         * includedPrice from those included prices alone; it returns early until every part is
         * known. Each run starts from new Price objects, so running it again does not add the
         * included prices twice.
         */
        public final void applyPrice(final Product p) {
            if (priceAmount == -1 || priceCurrency == null ||
                    priceVatAmount == -1 || priceVatPercentage == -1)
                return;
            if (includedProducts == null)
                return;
            p.price = new Price(priceAmount, priceCurrency, priceVatAmount, priceVatPercentage);
            // Starts at zero in the product currency so that it ends up holding only the included
            // products' total.
            p.includedPrice = new Price(priceCurrency, 0, 0, 0);
            for (PriceHolder ph : includedProducts) {
                p.price.add(ph.price);
                p.includedPrice.add(ph.price);
            }
        }
    }
}
