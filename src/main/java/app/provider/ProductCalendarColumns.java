/*
 * Lists the ProductCalendar columns to select, each qualified by table name.
 */
package app.provider;

public final class ProductCalendarColumns extends ContentContract {

    /**
     * The aliases give each result column its bare name, such as _id.
     */
    public static final String[] projection = new String[] {
        "ProductCalendar._id as _id",
        "ProductCalendar.serialized_object as serialized_object",
        "ProductCalendar.product_id as product_id",
        "ProductCalendar.expiry as expiry",
        "ProductCalendar.received as received"
    };

}
