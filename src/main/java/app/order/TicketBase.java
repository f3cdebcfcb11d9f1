/*
 * Abstract base holding the fields that tickets share: order and ticket ids, a Price, start, end
 * and order times as nullable Longs, the product list and two mutable QR strings.
 */
package app.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class TicketBase implements Serializable {

    public final String ticketId;

    public final String orderId;

    public final Price price;

    public final Long startTime;

    public final Long orderTime;

    public final Long endTime;

    public final List<Product> products;

    public String qrCode;

    public String qrCodeAlt;

    public TicketBase(String orderId, String ticketId, String currency, double price, double vatRate, double vatAmount, Long startTime, Long endTime, Long orderTime, ArrayList products, String qrCode, String qrCodeAlt) {
        super();

        this.orderId = orderId;
        this.ticketId = ticketId;
        // Price receives the amount, currency, VAT amount and VAT rate in that order, which
        // differs from this constructor's parameter order.
        this.price = new Price(price, currency, vatAmount, vatRate);
        this.startTime = startTime;
        this.endTime = endTime;
        this.orderTime = orderTime;
        this.products = products;
        this.qrCode = qrCode;
        this.qrCodeAlt = qrCodeAlt;
    }
}
