/*
 * An Rx function that turns a ticket graphics value into a Single that runs a task built from the
 * owner and that graphics. For either index it builds the same task with the code 2, so the index
 * does not change the result. The task runs only when the returned Single is subscribed.
 */
package app.sales;

import app.model.TicketGraphics;
import io.reactivex.Single;

public final class ToTicketFunction implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object param1) {
        int i = this.index;
        TicketDownloader owner = this.owner;
        switch (i) {

            case 0: {
                TicketGraphics graphics = (TicketGraphics) param1;
                owner.getClass();
                com.google.firebase.messaging.j_2 task = new com.google.firebase.messaging.j_2(2, owner, graphics);
                return Single.fromCallable(task);
            }
            default: {
                TicketGraphics graphics = (TicketGraphics) param1;
                owner.getClass();
                com.google.firebase.messaging.j_2 task = new com.google.firebase.messaging.j_2(2, owner, graphics);
                return Single.fromCallable(task);
            }
        }
    }

    public ToTicketFunction(TicketDownloader ticketdownloader, int type) {
        super();
        this.index = type;
        this.owner = ticketdownloader;
    }

    public final int index;

    public final TicketDownloader owner;
}
