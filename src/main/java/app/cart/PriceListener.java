package app.cart;

import app.order.Price;

/**
 * Told the new total whenever the selection of tickets changes.
 */
public interface PriceListener {

    void onPriceChanged(Price price);
}
