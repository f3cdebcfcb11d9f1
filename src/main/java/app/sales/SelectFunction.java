package app.sales;

import java.util.Objects;

import org.joda.time.DateTime;

import app.database.OrderRepository;
import app.model.TicketGraphics;
import completables.CompletableFromObservable;
import completables.CompletableToObservable;
import completables.CompletableWithValue;
import completables.OnErrorResumeNext;
import app.functional.ThrowingFunction;
import fusion.ObservableFuseable;
import app.payment2.TaggedFunction;
import operators.FlatMapObservable;
import operators.ObservableDefer;
import operators.ObservableSwitchMap;
import reactive.Single;

/**
 * The index picks the argument type and the result. 0 takes TicketGraphics and gives a completable
 * with that value. 1 takes a DateTime and gives a deferred query of active tickets. Any other
 * index takes a StringPair and gives an image download as an observable.
 */
public final class SelectFunction implements ThrowingFunction {

    @Override
    public final Object apply(Object param1) {
        int i = this.index;
        TicketDownloader owner = this.owner;

        switch (i) {
            case 0: {
                // Looks up the order for the ticket, stores it and completes with the ticket.
                TicketGraphics graphics = (TicketGraphics) param1;

                owner.getClass();

                QueryCallable observeTicketOrder = new QueryCallable(owner, graphics, 1);
                ObservableDefer ticketOrderObservable = new ObservableDefer(0, observeTicketOrder);
                OrderRepository ticketRepository = owner.ticketRepository;
                // Fails here if the repository is missing, before any subscription.
                Objects.requireNonNull(ticketRepository);
                TaggedFunction updateTicketImage = new TaggedFunction(1, ticketRepository);
                ObservableSwitchMap updateTickets = new ObservableSwitchMap<>(ticketOrderObservable, updateTicketImage);
                // A null graphics fails here even though the chain above was already built with
                // it.
                if (graphics == null) {
                    throw new NullPointerException("completionValue is null");
                }
                return new CompletableWithValue<>(updateTickets, graphics);
            }
            case 1: {
                DateTime now = (DateTime) param1;
                owner.getClass();
                // Index 0 of QueryCallable selects tickets downloaded before this time.
                QueryCallable queryTicketsCallable = new QueryCallable(owner, now, 0);
                return new ObservableDefer(0, queryTicketsCallable);
            }
            default: {
                TicketDownloader.StringPair key = (TicketDownloader.StringPair) param1;
                owner.getClass();
                // Requests the image with the owner's profile version and null as the third
                // argument.
                Single ticketSingle = owner.requestTicketImage(key.id, owner.profileVersion, null);
                ToTicketFunction mapToTicket = new ToTicketFunction(owner, 1);
                ticketSingle.getClass();
                FlatMapObservable ticketObservable = new FlatMapObservable<>(ticketSingle, mapToTicket);
                CompletableFromObservable ticketCompletable = new CompletableFromObservable<>(ticketObservable);
                // Refund and not-found errors can turn the failure into completion; all other
                // errors still fail.
                RefundErrorFunction handleRefundError = new RefundErrorFunction(owner, key);
                OnErrorResumeNext errorCompletable = new OnErrorResumeNext(ticketCompletable, handleRefundError);

                // Uses the fused observable when the completable supports it, and wraps it
                // otherwise.
                return (Object) errorCompletable instanceof ObservableFuseable
                        ? ((ObservableFuseable) (Object) errorCompletable).fuseToObservable()
                        : new CompletableToObservable<>(errorCompletable);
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
