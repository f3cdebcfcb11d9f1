package payment;

import java.util.ArrayList;

import app.order.Order;
import app.order.ProductGroup;

/**
 * What the buy screen needs to show the order confirmation: the order, its product group and the
 * sales calendars found for that group.
 */
public final class CalendarSelection {

    public final ArrayList<?> calendars;
    public final Order order;
    public final ProductGroup productGroup;

    public CalendarSelection(ArrayList<?> calendars, Order order, ProductGroup productGroup) {
        this.calendars = calendars;
        this.order = order;
        this.productGroup = productGroup;
    }
}
