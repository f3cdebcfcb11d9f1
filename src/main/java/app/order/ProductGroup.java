/*
 * Models one product group for a pta: its products, the payment methods and media those products
 * use, duration and travel limits, zones and sale data. fromCursor rebuilds a group from a cursor
 * whose columns carry the aliases in ProductGroupTable.PROJECTION. toContentProviderOperations
 * writes groups and their products back as one ordered batch of inserts, so column names and text
 * formats on the two sides must stay matched. Int arrays are stored as Arrays.toString text and
 * read back by parseIntArray, while parseRange and parseIntList read limits from a JsonReader.
 * addProducts fills the product list and keeps the method and medium sets in step with it.
 */
package app.order;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import com.google.common.base.Objects;

import androidx.activity.l_2;

import app.RoutePlannerApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.provider.ContentContract;

import no.ralmelin.android.utils.TrustedTime;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import com.google.gson.Gson;


public final class ProductGroup implements Serializable
{
    public static final Logger LOG = LoggerFactory.getLogger(ProductGroup.class);
    
    public final String pta;
    public final int groupId;
    public final String name;
    public final String description;
    public final String customerContractText;

    public final boolean quantitySupported;
    public final boolean multipleProductsSupported;

    /**
     * fromCursor sets paymentMethod and medium from the first joined row only, whereas
     * paymentMethods and productMediums collect those of every product.
     */
    public PaymentMethod paymentMethod;
    public ProductMedium medium;
    public final Date lastModified;
    
    /**
     * May be null: parseIntArray returns null for null, empty, "null" or "[]" text.
     */
    public final int[] periodDurationConstraint;
    public final int[] periodDurationValueSet;
    /**
     * Not final because fromCursor sets the travel arrays after construction.
     */
    public int[] travelsAllowedConstraint;
    public int[] travelsAllowedValueSet;
    public final DurationType periodUnit;

    /**
     * Filled through addProducts, which skips products already present and adds each new product's
     * seller and vendor to the two sets.
     */
    public final ArrayList<Product> products;
    public final HashSet<PaymentMethod> paymentMethods;
    public final HashSet<ProductMedium> productMediums;

    /**
     * Both zone ids start at -1 in the constructor, and fromCursor then overwrites them from the
     * zone columns.
     */
    public int fromZoneId;
    public int toZoneId;

    public final DateTime predefinedValidityStartTime;
    public int sequenceNumber;

    public boolean groupDiscount;
    /**
     * Stored as Gson JSON text in the saleCalendar column and parsed back into a sales.Product.
     */
    public sales.Product saleCalendar;
    public boolean timeDifferentiatedPricing;

    /**
     * Reads the text written by Arrays.toString back into an int array by stripping every bracket
     * and splitting on comma plus space, so "[3, 7, 30]" becomes "3, 7, 30" and then {3, 7, 30}.
     * An element Integer.parseInt cannot read throws NumberFormatException.
     */
    public static int[] parseIntArray(String array)
    {
        // Arrays.toString gives "null" for a null array and "[]" for an empty one, so both, like
        // null or empty text, come back as null rather than an empty array.
        if (array == null || array.equals("null") || array.isEmpty() || array.equals("[]"))
        {
            return null;
        }

        String[] jsonValues = array.replace("[", "").replace("]", "").split(", ");
        int[] intValues = new int[jsonValues.length];
        for (int i = 0; i < intValues.length; i++)
        {
            if (jsonValues[i] != null)
            {
                intValues[i] = Integer.parseInt(jsonValues[i]);
            }
        }

        return intValues;
    }


    /**
     * Holds the content URIs of the product group table and the column list for its joined query.
     */
    public static final class ProductGroupTable extends ContentContract
    {
        public static Uri uri(String authority)
        {
            return buildContentUri(authority, "PTAProductGroupTable");
        }
        
        /**
         * Appends the path segment "joined" to the table URI built by uri.
         */
        public static Uri joinedUri(String authority)
        {
            return uri(authority).buildUpon().appendPath("joined").build();
        }
        
        /**
         * Every alias here is a name fromCursor looks up with getColumnIndexOrThrow, so renaming
         * one on either side makes that lookup throw IllegalArgumentException. The group columns
         * repeat on each row, while the payment method, medium and product columns differ from row
         * to row, one product per row.
         */
        public static final String[] PROJECTION = new String[] {
            "PTAProductGroupTable.pta as pta",
            "PTAProductGroupTable.name as groupName",
            "PTAProductGroupTable.groupId as groupId",
            "PTAProductGroupTable.description as groupDescription",
            "PTAProductGroupTable.customerContractText as customerContractText",
            "PTAProductGroupTable.quantitySupported as groupQuantity",
            "PTAProductGroupTable.multipleProductsSupported as groupMultiple",
            "PTAProductGroupTable.lastModified as groupLastModified",
            "PTAProductGroupTable.fromZoneId as fromZoneId",
            "PTAProductGroupTable.toZoneId as toZoneId",
            "PTAProductGroupTable.periodDurationConstraint as periodDurationConstraint",
            "PTAProductGroupTable.periodDurationValueSet as periodDurationValueSet",
            "PTAProductGroupTable.travelsAllowedConstraint as travelsAllowedConstraint",
            "PTAProductGroupTable.travelsAllowedValueSet as travelsAllowedValueSet",
            "PTAProductGroupTable.periodUnit as periodUnit",
            "PTAProductGroupTable.groupDiscount as group_group_discount",
            "PTAProductGroupTable.saleCalendar as group_sale_calendar",
            "PTAProductGroupTable.timeDifferentiatedPricing as group_time_differentiated_pricing",
            "sequence_number",
            "predefined_validity_start_time",

            "PTAPaymentMethodsTable.id as methodId",
            "PTAPaymentMethodsTable.name as methodName",
            "PTAPaymentMethodsTable.description as methodDescription",

            "PTAProductMediumTable.mediumId as mediumId",
            "PTAProductMediumTable.mediumType as mediumType",
            "PTAProductMediumTable.cardType as mediumCardType",
            "PTAProductMediumTable.cardApplication as mediumCardApp",

            "PTAProductTable.id as productId",
            "PTAProductTable.productClass as productClass",
            "PTAProductTable.name as productName",
            "PTAProductTable.description as productDescription",
            "PTAProductTable.priceCurrency as productPriceCurrency",
            "PTAProductTable.priceAmount as productPriceAmount",
            "PTAProductTable.priceVatPercentage as productPriceVatPercentage",
            "PTAProductTable.priceVatAmount as productPriceVatAmount",

            "PTAProductTable.included_price_currency as join_included_price_currency",
            "PTAProductTable.included_price_amount as join_included_price_amount",
            "PTAProductTable.included_price_vat_percentage as join_included_price_vat_percentage",
            "PTAProductTable.included_price_vat_amount as join_included_price_vat_amount",

            "PTAProductTable.usageValidityDurationMinutes as productValidMinutes",
            "PTAProductTable.hasIncludedProducts as productHasIncluded",

            "ProductCalendar.serialized_object",
            "PTAProductTable.groupDiscounts as product_group_discounts"
        };
    }

    /**
     * Starts with no products, empty sets sized for one entry and both zone ids at -1. The travel
     * arrays, discount flag, sale calendar and pricing flag keep their defaults until the caller
     * sets them, as fromCursor does. periodUnit is converted by DurationType.parse.
     */
    public ProductGroup(String pta,
                        int groupId,
                        String name,
                        String description,
                        String customerContractText,
                        boolean quantitySupported,
                        boolean multipleProductsSupported,
                        PaymentMethod paymentMethod,
                        ProductMedium medium,
                        Date lastModified,
                        String periodUnit,
                        int[] periodDurationConstraint,
                        int[] periodDurationValueSet,
                        int sequenceNumber,
                        DateTime predefinedValidityStartTime)
    {
        this.products = new ArrayList<Product>();
        this.paymentMethods = new HashSet<PaymentMethod>(1);
        this.productMediums = new HashSet<ProductMedium>(1);

        this.fromZoneId = -1;
        this.toZoneId = -1;

        this.pta = pta;
        this.groupId = groupId;
        this.name = name;
        this.description = description;
        this.customerContractText = customerContractText;
        this.quantitySupported = quantitySupported;
        this.multipleProductsSupported = multipleProductsSupported;
        this.medium = medium;
        this.paymentMethod = paymentMethod;
        this.lastModified = lastModified;
        this.periodUnit = DurationType.parse(periodUnit);
        this.periodDurationConstraint = periodDurationConstraint;
        this.periodDurationValueSet = periodDurationValueSet;
        this.sequenceNumber = sequenceNumber;
        this.predefinedValidityStartTime = predefinedValidityStartTime;
    }

    /**
     * Adds each product not yet in the list, judged by Product.equals, and records its seller and
     * vendor in the sets, which drop duplicates by their own equals and hashCode. Passing the same
     * list twice adds nothing the second time.
     */
    public void addProducts(List<Product> products)
    {
        for (Product product : products)
        {
            if (!this.products.contains(product))
            {
                this.products.add(product);
                PaymentMethod method = product.seller;
                this.paymentMethods.add(method);

                ProductMedium medium = product.vendor;
                this.productMediums.add(medium);
            }
        }
    }

    /**
     * Returns a new array holding the list's elements, so replacing entries in it leaves the
     * group's list unchanged.
     */
    public Product[] getProducts()
    {
        return products.toArray(new Product[products.size()]);
    }

    /**
     * Keeps products whose seller id equals sellerId.id. A period of 0 accepts any validity, and
     * any other value accepts only an exact match in minutes, so with 1440 a product valid for 60
     * minutes is left out. Returns an empty array when nothing matches.
     */
    public Product[] findProducts(PaymentMethod sellerId, int period)
    {
        ArrayList<Product> filteredProducts = new ArrayList<Product>();

        for (Product product : products)
        {
            if (product.seller.id == sellerId.id)
            {
                if (period == 0 || period == product.usageValidityMinutes)
                {
                    filteredProducts.add(product);
                }
            }
        }

        return filteredProducts.toArray(new Product[filteredProducts.size()]);
    }

    /**
     * Compares the group's scalar fields, the product list, both sets and the four int arrays by
     * content, treating two nulls as equal. sequenceNumber, the zone ids, saleCalendar and
     * timeDifferentiatedPricing take no part.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof ProductGroup))
        {
            return false;
        }

        ProductGroup other = (ProductGroup) obj;
        return this.groupId == other.groupId
            && this.multipleProductsSupported == other.multipleProductsSupported
            && this.quantitySupported == other.quantitySupported
            && Objects.equal(description, other.description)
            && Objects.equal(customerContractText, other.customerContractText)
            && Objects.equal(lastModified, other.lastModified)
            && Objects.equal(name, other.name)
            && Objects.equal(paymentMethod, other.paymentMethod)
            && Objects.equal(paymentMethods, other.paymentMethods)
            && Objects.equal(medium, other.medium)
            && Objects.equal(productMediums, other.productMediums)
            && Objects.equal(products, other.products)
            && Objects.equal(pta, other.pta)
            && Objects.equal(periodUnit, other.periodUnit)
            && Objects.equal(Boolean.valueOf(groupDiscount), Boolean.valueOf(other.groupDiscount))
            && Arrays.equals(periodDurationConstraint, other.periodDurationConstraint)
            && Arrays.equals(periodDurationValueSet, other.periodDurationValueSet)
            && Arrays.equals(travelsAllowedConstraint, other.travelsAllowedConstraint)
            && Arrays.equals(travelsAllowedValueSet, other.travelsAllowedValueSet)
            && Objects.equal(predefinedValidityStartTime, other.predefinedValidityStartTime);
    }

    /**
     * Builds one group from the joined rows and then closes the cursor. A first pass makes a
     * Product from every row that has a productClass, and a second pass builds the group from the
     * first row alone and attaches all those products. Returns null for an empty cursor, or when
     * the second pass throws IllegalArgumentException, such as from an unreadable date, which is
     * logged.
     */
    public static ProductGroup fromCursor(Cursor cursor)
    {
        ProductGroup productGroup = null;
        
        // Indexes are looked up once before both passes, and each lookup throws
        // IllegalArgumentException if its alias is missing from the cursor.
        int columnProductId = cursor.getColumnIndexOrThrow("productId");
        int columnPTA = cursor.getColumnIndexOrThrow("pta");
        
        int columnGroupName = cursor.getColumnIndexOrThrow("groupName");
        int columnPaymentMethodId = cursor.getColumnIndexOrThrow("methodId");
        int columnPaymentMethodName = cursor.getColumnIndexOrThrow("methodName");
        int columnPaymentMethodDescription = cursor.getColumnIndexOrThrow("methodDescription");

        int columnMediumId = cursor.getColumnIndexOrThrow("mediumId");
        int columnMediumType = cursor.getColumnIndexOrThrow("mediumType");
        int columnMediumCardType = cursor.getColumnIndexOrThrow("mediumCardType");
        int columnMediumCardApp = cursor.getColumnIndexOrThrow("mediumCardApp");

        int columnProductClass = cursor.getColumnIndexOrThrow("productClass");
        int columnProductName = cursor.getColumnIndexOrThrow("productName");
        int columnProductDescription = cursor.getColumnIndexOrThrow("productDescription");
        int columnProductPriceCurrency = cursor.getColumnIndexOrThrow("productPriceCurrency");
        int columnProductPriceAmount = cursor.getColumnIndexOrThrow("productPriceAmount");
        int columnProductPriceVatPercentage = cursor.getColumnIndexOrThrow("productPriceVatPercentage");
        int columnProductPriceVatAmount = cursor.getColumnIndexOrThrow("productPriceVatAmount");
        int columnIncludedProductPriceCurrency = cursor.getColumnIndexOrThrow("join_included_price_currency");
        int columnIncludedProductPriceAmount = cursor.getColumnIndexOrThrow("join_included_price_amount");
        int columnIncludedProductPriceVatPercentage = cursor.getColumnIndexOrThrow("join_included_price_vat_percentage");
        int columnIncludedProductPriceVatAmount = cursor.getColumnIndexOrThrow("join_included_price_vat_amount");
        int columnProductValidMinutes = cursor.getColumnIndexOrThrow("productValidMinutes");
        int columnProductHasIncluded = cursor.getColumnIndexOrThrow("productHasIncluded");
        int columnFromZoneId = cursor.getColumnIndexOrThrow("fromZoneId");
        int columnToZOneId = cursor.getColumnIndexOrThrow("toZoneId");
        int columnGroupDiscount = cursor.getColumnIndexOrThrow("group_group_discount");
        int columnSaleCalender = cursor.getColumnIndexOrThrow("group_sale_calendar");
        int columnTimeDifferentiatedPricing = cursor.getColumnIndexOrThrow("group_time_differentiated_pricing");
        int columnGroupDiscounts = cursor.getColumnIndexOrThrow("product_group_discounts");

        ArrayList<Product> products = new ArrayList<Product>();
        
        // withOffsetParsed keeps the offset written in the text instead of converting to the
        // default zone, so the start time keeps the offset toContentProviderOperations printed.
        DateTimeFormatter formatter = ISODateTimeFormat.dateTimeParser().withOffsetParsed();

        boolean moreRows = cursor.moveToFirst();
        while (moreRows)
        {
            String productClass = cursor.getString(columnProductClass);
            // Rows without a product only carry the group itself
            if (productClass != null)
            {
                // Each row yields a full Product with its price and included price built from the
                // integer price columns, the row's own payment method and medium, and group
                // discounts parsed from their Gson JSON text.
                Product product = new Product(
                    cursor.getString(columnPTA),
                    cursor.getString(columnProductId),
                    cursor.getString(columnProductClass),

                    cursor.getString(columnGroupName),
                    cursor.getString(columnProductName),
                    cursor.getString(columnProductDescription),
                    new Price(
                        cursor.getString(columnProductPriceCurrency),
                        cursor.getInt(columnProductPriceAmount),
                        cursor.getInt(columnProductPriceVatAmount),
                        cursor.getInt(columnProductPriceVatPercentage)
                    ),
                    cursor.getInt(columnProductValidMinutes),

                    new PaymentMethod(
                        cursor.getString(columnPaymentMethodName),
                        cursor.getInt(columnPaymentMethodId),
                        cursor.getString(columnPaymentMethodDescription)
                    ),

                    new ProductMedium(
                        cursor.getInt(columnMediumId),
                        cursor.getString(columnMediumType),
                        cursor.getString(columnMediumCardType),
                        cursor.getString(columnMediumCardApp)
                    ),
                    (cursor.getInt(columnProductHasIncluded) > 0),
                    (List<Product.GroupDiscount>) ((new Gson().fromJson(cursor.getString(columnGroupDiscounts),
                                                                                 new GroupDiscountListType().getType()))),
                    new Price(
                        cursor.getString(columnIncludedProductPriceCurrency),
                        cursor.getInt(columnIncludedProductPriceAmount),
                        cursor.getInt(columnIncludedProductPriceVatAmount),
                        cursor.getInt(columnIncludedProductPriceVatPercentage)
                    ));


                products.add(product);
            }

            moreRows = cursor.moveToNext();
        }

        try
        {
            // Rewinds for the second pass. Because the loop body ends with break, only the first
            // row shapes the group, including its single paymentMethod and medium.
            moreRows = cursor.moveToFirst();
            while (moreRows)
            {
                String predefinedValidityStartTime = l_2
                    .L(cursor, cursor.getColumnIndexOrThrow("predefined_validity_start_time"));
                //Field is optional
                DateTime validityStartTime = null;
                if (predefinedValidityStartTime != null)
                {
                    validityStartTime = formatter.parseDateTime(predefinedValidityStartTime);
                }

                // Quantity and multiple support count as true only when stored as exactly 1.
                // lastModified is parsed with TrustedTime.FORMATTER, the formatter used to print
                // it when storing, and an unreadable value throws into the catch below.
                productGroup = new ProductGroup(
                    cursor.getString(cursor.getColumnIndexOrThrow("pta")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("groupId")),
                    cursor.getString(cursor.getColumnIndexOrThrow("groupName")),
                    cursor.getString(cursor.getColumnIndexOrThrow("groupDescription")),
                    cursor.getString(cursor.getColumnIndexOrThrow("customerContractText")),
                    (cursor.getInt(cursor.getColumnIndexOrThrow("groupQuantity")) == 1),
                    (cursor.getInt(cursor.getColumnIndexOrThrow("groupMultiple")) == 1),
                    new PaymentMethod(
                        cursor.getString(columnPaymentMethodName),
                        cursor.getInt(columnPaymentMethodId),
                        cursor.getString(columnPaymentMethodDescription)
                    ),

                    new ProductMedium(
                        cursor.getInt(columnMediumId),
                        cursor.getString(columnMediumType),
                        cursor.getString(columnMediumCardType),
                        cursor.getString(columnMediumCardApp)
                    ),
                    TrustedTime.FORMATTER
                        .parseDateTime(cursor.getString(cursor.getColumnIndexOrThrow("groupLastModified"))).toDate(),
                    cursor.getString(cursor.getColumnIndexOrThrow("periodUnit")),
                    parseIntArray(cursor.getString(cursor.getColumnIndexOrThrow("periodDurationConstraint"))),
                    parseIntArray(cursor.getString(cursor.getColumnIndexOrThrow("periodDurationValueSet"))),
                    cursor.getInt(cursor.getColumnIndexOrThrow("sequence_number")),
                    validityStartTime);


                // Attaches every product gathered in the first pass, deduplicated by addProducts.
                productGroup.addProducts(products);

                // Fields outside the constructor are set afterwards, so a stored zone id of -1
                // comes back as -1.
                productGroup.fromZoneId = cursor.getInt(columnFromZoneId);
                productGroup.toZoneId = cursor.getInt(columnToZOneId);
                productGroup.travelsAllowedConstraint = parseIntArray(cursor.getString(cursor.getColumnIndexOrThrow("travelsAllowedConstraint")));
                productGroup.travelsAllowedValueSet = parseIntArray(cursor.getString(cursor.getColumnIndexOrThrow("travelsAllowedValueSet")));

                boolean groupDiscount = (cursor.getInt(columnGroupDiscount) > 0);
                productGroup.groupDiscount = groupDiscount;

                String saleCalendarString = cursor.getString(columnSaleCalender);
                // Gson turns the stored JSON back into a sales.Product, and a null column gives
                // null.
                sales.Product saleCalendar = (new Gson()).fromJson(saleCalendarString, sales.Product.class);
                productGroup.saleCalendar = saleCalendar;
                productGroup.timeDifferentiatedPricing = (cursor.getInt(columnTimeDifferentiatedPricing) > 0);

                break;
            }
        }
        catch (IllegalArgumentException e)
        {
            // Discards the half-built group so the caller gets null instead of partial data.
            productGroup = null;
            LOG.error("Error parsing cursor", e);
        }
        finally
        {
            // Runs however the try ends, so callers must not use the cursor after this call.
            cursor.close();
        }

        return productGroup;
    }

    /**
     * Reads an object such as {"min": 2, "max": 10} into {2, 10}. A missing or null key leaves its
     * slot at 0, so {"max": 10} gives {0, 10}, and other keys are skipped. The reader must sit at
     * the object's start and is left just past its end.
     */
    public static int[] parseRange(JsonReader reader) throws IOException
    {
        String name;
        int[] rangeLimits = new int[2];

        reader.beginObject();
        while (reader.hasNext())
        {
            name = reader.nextName();

            // Null values are skipped before the name checks, so a null min stays 0 instead of
            // failing in nextInt.
            if (reader.peek() == JsonToken.NULL)
            {
                reader.skipValue();
            }
            else if (name.equals("min"))
            {
                rangeLimits[0] = reader.nextInt();
            }
            else if (name.equals("max"))
            {
                rangeLimits[1] = reader.nextInt();
            }
            else
            {
                reader.skipValue();
            }
        }
        reader.endObject();

        return rangeLimits;
    }

    /**
     * Reads a JSON array of integers such as [1, 5, 10] into {1, 5, 10}. An empty array gives an
     * empty int array, whereas parseIntArray returns null for "[]". A non-integer element makes
     * nextInt throw.
     */
    public static int[] parseIntList(JsonReader reader) throws IOException
    {
        ArrayList<Integer> list = new ArrayList<Integer>();

        reader.beginArray();
        while (reader.hasNext())
        {
            list.add(reader.nextInt());
        }
        reader.endArray();

        int[] array = new int[list.size()];
        int position = 0;

        for (Integer value : list)
        {
            array[position] = value;
            position++;
        }

        return array;
    }

    /**
     * Builds the batch that stores groups for one pta: an optional delete of that pta's group
     * rows, then, for each group, an insert of the group row followed by one insert per product.
     * The list must be applied in order as a single batch, because each product insert takes its
     * productGroup column from the result of its group's insert. Every row gets the pta argument,
     * not the group's own pta field.
     */
    public static ArrayList<ContentProviderOperation> toContentProviderOperations(List<ProductGroup> productGroups, String pta, boolean delete)
    {
        RoutePlannerApplication.instance.initModules();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        if (delete)
        {
            // Placed before all inserts so that the new rows are not removed by it.
            operations.add(ContentProviderOperation.newDelete(ProductGroupTable.uri("no.lornerix.android.provider"))
                .withSelection("pta=?", new String[] {pta})
                .build());
        }

        for (ProductGroup productGroup : productGroups)
        {
            // Position the group insert will take in the list, which its product inserts refer
            // back to. With delete true and a first group of three products, the group insert sits
            // at 1 and its products at 2 to 4, so the next group's index is 5.
            int backReferenceIndex = operations.size();

            ContentProviderOperation.Builder productGroupBuilder = ContentProviderOperation.newInsert(ProductGroupTable.uri("no.lornerix.android.provider"));

            DateTimeFormatter dateFormatter = TrustedTime.FORMATTER;
            Gson converter = new Gson();
            ContentValues values = new ContentValues();
            values.put("pta", pta);
            values.put("groupId", Integer.valueOf(productGroup.groupId));
            values.put("name", productGroup.name);
            values.put("description", productGroup.description);
            values.put("customerContractText", productGroup.customerContractText);
            values.put("quantitySupported", Boolean.valueOf(productGroup.quantitySupported));
            values.put("multipleProductsSupported", Boolean.valueOf(productGroup.multipleProductsSupported));
            // Printed with the same formatter that fromCursor parses it with.
            values.put("lastModified", dateFormatter.print(new DateTime(productGroup.lastModified)));
            values.put("fromZoneId", Integer.valueOf(productGroup.fromZoneId));
            values.put("toZoneId", Integer.valueOf(productGroup.toZoneId));
            // Stored by enum name, and a null unit is stored as null.
            values.put("periodUnit", productGroup.periodUnit != null ? productGroup.periodUnit.name() : null);
            // Arrays.toString writes "[1, 2]" or "null", the forms parseIntArray reads back.
            values.put("periodDurationConstraint", Arrays.toString(productGroup.periodDurationConstraint));
            values.put("periodDurationValueSet", Arrays.toString(productGroup.periodDurationValueSet));
            values.put("travelsAllowedConstraint", Arrays.toString(productGroup.travelsAllowedConstraint));
            values.put("travelsAllowedValueSet", Arrays.toString(productGroup.travelsAllowedValueSet));
            values.put("groupDiscount", Boolean.valueOf(productGroup.groupDiscount));
            // Gson writes a null calendar as the text "null", which fromJson reads back as null.
            values.put("saleCalendar", converter.toJson(productGroup.saleCalendar));
            values.put("timeDifferentiatedPricing", Boolean.valueOf(productGroup.timeDifferentiatedPricing));
            values.put("sequence_number", Integer.valueOf(productGroup.sequenceNumber));
            String validityStartTime = null;
            if (productGroup.predefinedValidityStartTime != null)
            {
                // Full ISO form with offset, which the offset-keeping parser in fromCursor reads
                // back.
                validityStartTime = ISODateTimeFormat.dateTime().print(productGroup.predefinedValidityStartTime);
            }
            values.put("predefined_validity_start_time", validityStartTime);
            productGroupBuilder.withValues(values);

            operations.add(productGroupBuilder.build());

            for (Product product : productGroup.getProducts())
            {
                RoutePlannerApplication.instance.initModules();
                // withValueBackReference fills productGroup with the id from the URI returned by
                // the group insert at backReferenceIndex, which ties each product row to its
                // group.
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContentContract.buildContentUri("no.lornerix.android.provider", "PTAProductTable"))
                    .withValueBackReference("productGroup", backReferenceIndex);

                ContentValues values2 = new ContentValues();
                values2.put("pta", pta);
                values2.put("id", product.productId); // the column holds the product id (fromCursor reads it back as productId); product.id is the pta
                values2.put("productClass", product.productClass);
                values2.put("paymentMethod", Integer.valueOf(product.seller.id));
                values2.put("productMedium", Integer.valueOf(product.vendor.id));
                values2.put("name", product.name);
                values2.put("description", product.description);
                // Amounts are stored in the currency's minor unit, percentages scaled by 100
                values2.put("priceCurrency", product.price.currency.getCurrencyCode());
                Price price = product.price;
                // For an amount of 49.50 in a currency with two fraction digits, movePointRight(2)
                // gives 4950, and intValue drops any digits beyond that.
                values2.put("priceAmount",
                    Integer.valueOf(price.amount.movePointRight(price.currency.getDefaultFractionDigits()).intValue()));
                // A VAT percentage of 25 is stored as 2500.
                values2.put("priceVatPercentage", Integer.valueOf(product.price.vatPercentage.movePointRight(2).intValue()));
                Price vatPrice = product.price;
                values2.put("priceVatAmount",
                    Integer.valueOf(vatPrice.vatAmount.movePointRight(vatPrice.currency.getDefaultFractionDigits()).intValue()));
                values2.put("usageValidityDurationMinutes", Integer.valueOf(product.usageValidityMinutes));
                values2.put("hasIncludedProducts", Boolean.valueOf(product.hasIncludedProducts));
                values2.put("travelsAllowed", Integer.valueOf(product.travelsAllowed));
                // Stored as Gson JSON, which fromCursor parses back with GroupDiscountListType.
                values2.put("groupDiscounts", new Gson().toJson(product.groupDiscounts));
                // The included price uses the same minor-unit and percentage scaling, and
                // fromCursor reads it back under its join_included aliases.
                values2.put("included_price_currency", product.includedPrice.currency.getCurrencyCode());
                Price includedPrice = product.includedPrice;
                values2.put("included_price_amount",
                    Integer.valueOf(includedPrice.amount.movePointRight(includedPrice.currency.getDefaultFractionDigits()).intValue()));
                values2.put("included_price_vat_percentage", Integer.valueOf(product.includedPrice.vatPercentage.movePointRight(2).intValue()));
                Price includedVatPrice = product.includedPrice;
                values2.put("included_price_vat_amount",
                    Integer.valueOf(includedVatPrice.vatAmount.movePointRight(includedVatPrice.currency.getDefaultFractionDigits()).intValue()));
                builder.withValues(values2);

                operations.add(builder.build());
            }
        }

        return operations;
    }
}
