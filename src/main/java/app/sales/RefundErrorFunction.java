/*
 * Maps an error from a ticket download to a recovery Completable. An error matched against
 * PAYMENT_ALREADY_REFUNDED runs a database task for the order pair, an HTTP 404 completes quietly,
 * and any other error is emitted again unchanged. SelectFunction installs it with
 * onErrorResumeNext.
 */
package app.sales;

import org.slf4j.Logger;
import io.reactivex.Completable;
import retrofit2.HttpException;

public final class RefundErrorFunction implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object param1) {
        Throwable throwable = (Throwable) param1;
        TicketDownloader owner = this.owner;
        owner.getClass();
        boolean alreadyRefunded = androidx.activity.l_2.O("PAYMENT_ALREADY_REFUNDED", throwable);
        Logger logger = TicketDownloader.logger;
        Completable result;
        if (alreadyRefunded) {
            logger.getClass();
            DatabaseTask refundSuccess = new DatabaseTask(0, owner, orderRef);
            // fromAction runs the task only on subscription, so nothing is written unless the
            // returned Completable is subscribed.
            result = Completable.fromAction(refundSuccess);
        } else if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
            // A missing resource is treated as done.
            logger.getClass();
            result = Completable.complete();
        } else {
            // Every other error still fails the stream.
            result = Completable.error(throwable);
        }
        return result;
    }

    public RefundErrorFunction(TicketDownloader ticketdownloader, TicketDownloader.StringPair pair) {
        super();

        this.owner = ticketdownloader;
        this.orderRef = pair;
    }

    public final TicketDownloader owner;

    public final TicketDownloader.StringPair orderRef;
}
