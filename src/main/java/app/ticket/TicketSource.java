package app.ticket;

import java.io.Serializable;

/**
 * Where an order's travel range comes from: holds the selected value, a TravelRoute for tickets
 * bought for a route between stops or zones.
 */
public final class TicketSource implements Serializable {

    private final Object value;

    public TicketSource(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
