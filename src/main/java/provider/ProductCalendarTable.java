package provider;

/**
 * Columns read from the ProductCalendar table joined with PTAProductGroupTable (see
 * DatabaseProvider and TicketDatabaseHelper); qualified because both tables have an _id.
 */
public final class ProductCalendarTable {

    public static final String[] PROJECTION = new String[]{
            "ProductCalendar._id",
            "ProductCalendar.groupAutoIncrement",
            "ProductCalendar.serialized_object",
            "ProductCalendar.product_id",
            "ProductCalendar.expiry",
            "ProductCalendar.received"
    };

    private ProductCalendarTable() {
    }
}
