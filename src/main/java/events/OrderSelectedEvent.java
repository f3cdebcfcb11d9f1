package events;

import app.order.Order;

/**
 * Bus event: an order was picked (e.g. a previous purchase in the history list) and is to be
 * placed again.
 */
public final class OrderSelectedEvent {

    public final Order order;

    public OrderSelectedEvent(Order order) {
        this.order = order;
    }
}
