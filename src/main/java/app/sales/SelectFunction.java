/*
 * An Rx function for the ticket downloader's pipelines, whose behaviour is picked by index. Index
 * 0 builds the order for a ticket through QueryCallable, stores it with the ticket repository, and
 * then emits the ticket itself. Index 1 wraps the ticket query for a given time in a Single. Any
 * other index fetches a ticket image for a key, maps it to a ticket, drops the value, and recovers
 * from refund and not-found errors, returning an Observable.
 */
package app.sales;

import java.util.Objects;

import org.joda.time.DateTime;

import app.database.OrderRepository;
import app.model.TicketGraphics;
import io.reactivex.Completable;
import app.payment2.TaggedFunction;
import io.reactivex.Single;

public final class SelectFunction implements io.reactivex.functions.Function {

    @Override
    public final Object apply(Object param1) {
        int i = this.index;
        TicketDownloader owner = this.owner;

        switch (i) {
            case 0: {
                // Looks up the order for the ticket, stores it and completes with the ticket.
                TicketGraphics graphics = (TicketGraphics) param1;

                owner.getClass();

                // Index 1 selects the order-building branch of QueryCallable. The query runs only
                // when the Single is subscribed.
                QueryCallable observeTicketOrder = new QueryCallable(owner, graphics, 1);
                Single ticketOrderObservable = Single.fromCallable(observeTicketOrder);
                OrderRepository ticketRepository = owner.ticketRepository;
                Objects.requireNonNull(ticketRepository);
                TaggedFunction updateTicketImage = new TaggedFunction(1, ticketRepository);
                Completable updateTickets = ticketOrderObservable.flatMapCompletable(updateTicketImage);
                // The check runs while the chain is assembled, before any query, so a null ticket
                // makes apply itself throw.
                if (graphics == null) {
                    throw new NullPointerException("completionValue is null");
                }
                // Downstream receives the original ticket once the store completes, not the order.
                return updateTickets.toSingleDefault(graphics);
            }
            case 1: {
                DateTime now = (DateTime) param1;
                owner.getClass();
                QueryCallable queryTicketsCallable = new QueryCallable(owner, now, 0);
                return Single.fromCallable(queryTicketsCallable);
            }
            default: {
                TicketDownloader.StringPair key = (TicketDownloader.StringPair) param1;
                owner.getClass();
                // The fetch uses the pair's key and the owner's current profile version.
                Single ticketSingle = owner.fetchTicketImage(key.key, owner.profileVersion, null);
                ToTicketFunction mapToTicket = new ToTicketFunction(owner, 1);
                ticketSingle.getClass();
                Single ticketObservable = ticketSingle.flatMap(mapToTicket);
                // ignoreElement discards the ticket, so only success or failure reaches the error
                // handler.
                Completable ticketCompletable = ticketObservable.ignoreElement();
                RefundErrorFunction handleRefundError = new RefundErrorFunction(owner, key);
                Completable errorCompletable = ticketCompletable.onErrorResumeNext(handleRefundError);

                // As an Observable it emits no items, only completion or an error.
                return errorCompletable.toObservable();
            }
        }
    }

    public SelectFunction(TicketDownloader ticketdownloader, int type) {
        super();
        this.index = type;
        this.owner = ticketdownloader;
    }

    public final int index;

    public final TicketDownloader owner;
}
