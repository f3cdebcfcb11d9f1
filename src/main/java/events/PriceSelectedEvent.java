package events;

import app.order.Price;

/**
 * Bus event: the total price of the tickets selected in the product category list changed.
 */
public final class PriceSelectedEvent {

    public final Price price;

    public PriceSelectedEvent(Price price) {
        this.price = price;
    }
}
