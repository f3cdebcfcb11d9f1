/*
 * Lets the user choose when a period ticket starts and how long it lasts before confirming the
 * order. The Order arrives in the arguments, and its medium, type and zones drive a product group
 * query whose result goes to a SwitchConsumer; a failed query logs and goes back. While the
 * fragment is started it listens on the dispatcher for duration, date and time events, which
 * update dateHelper or validFrom and refresh the labels. Going back posts a BackEvent instead of
 * finishing here.
 */
package app.payment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import args.ArgumentKey;
import app.calendar.TicketSelectionAdapter;
import app.callbacks.SwitchConsumer;
import events.DateSelectedEvent;
import events.DurationSelectedEvent;
import events.TimeSelectedEvent;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import com.squareup.otto.Subscribe;
import app.order.DurationType;
import app.order.Order;
import app.order.RouteSegment;
import helpers.StringBuilderUtil;

import no.ralmelin.android.gui.cards.CardButton;
import no.ralmelin.android.storage.ProductGroupRepository;
import no.lornerix.android.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeField;
import org.joda.time.base.AbstractInstant;
import org.joda.time.chrono.AssembledChronology;
import org.joda.time.chrono.ISOChronology;

public final class PeriodDetailsFragment extends EventFragment<Order> implements BackPressHandler, TaskTarget {

    /**
     * Its key string reads the serialized Order in onViewCreated.
     */
    public static final ArgumentKey EXTRA_ORDER = new ArgumentKey("extra_order");

    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PeriodDetailsFragment.class);

    public CardButton confirmButton;
    public CardButton dayButton;
    public CardButton hourButton;
    public CardButton ticketButton;
    public CardButton periodValueButton;
    public TextView validFromTimeLabel;
    public ProductGroupRepository repository;
    /**
     * Scheduler on which product query results are delivered; must be set before the view is
     * created.
     */
    public Scheduler scheduler;
    /**
     * Start of validity, read by the click listeners to seed the pickers and build the order, and
     * replaced by date and time events; must be set before those run.
     */
    public DateTime validFrom;
    /**
     * Builds the order from the navigator and preferences; created in onCreate, before any view or
     * click can use it.
     */
    public TicketSelectionAdapter dateHelper;

    @Override
    public final boolean onBackPressed() {
        LOG.getClass();
        postEvent();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dateHelper = new TicketSelectionAdapter(navigator, preferences);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_period_details, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registered only between start and stop, so picker and duration events posted while the
        // fragment is stopped do not reach these handlers.
        dispatcher.register(this);
    }

    @Override
    public final void onStop() {
        // Unregistered before super.onStop, the reverse of the order used in onStart.
        dispatcher.unregister(this);
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        this.dayButton = (CardButton) view.findViewById(R.id.fpd_valid_from_day_container);
        this.hourButton = (CardButton) view.findViewById(R.id.fpd_valid_from_hour_container);
        this.periodValueButton = (CardButton) view.findViewById(R.id.fpd_valid_period_value);
        this.validFromTimeLabel = (TextView) view.findViewById(R.id.fpd_valid_from_time_label);
        this.ticketButton = (CardButton) view.findViewById(R.id.fpd_ticket_container);
        this.confirmButton = (CardButton) view.findViewById(R.id.fpd_confirm);

        // The order argument must be present: a null from getSerializable fails at the travelRange
        // read below.
        Order order = (Order) requireArguments().getSerializable(PeriodDetailsFragment.EXTRA_ORDER.key);
        RouteSegment routeSegment = order.travelRange;
        // Without a travel range both zones are -1, so an order with no route queries products for
        // zones (-1, -1).
        int originZone = routeSegment == null ? -1 : routeSegment.zoneIdFrom;

        RouteSegment routeSegment2 = order.travelRange;
        int destinationZone = routeSegment2 == null ? -1 : routeSegment2.zoneIdTo;

        Maybe products = this.repository.fetchProducts(
                order.productMedium.id, order.productType, originZone, destinationZone
        );
        // Only delivery moves to the injected scheduler; no subscribeOn is applied here.
        products = products.observeOn(this.scheduler);

        SwitchConsumer success = new SwitchConsumer(1, this, order);
        TaskRunnable completion = new TaskRunnable(0, this);
        Disposable callback = products.subscribe(
                success::accept, error -> onProductsFailed((Throwable) error), completion
        );
        // Kept in destroyDisposables, not stopDisposables, unlike the other subscriptions in this
        // package.
        destroyDisposables.add(callback);
    }

    /**
     * Renders validFrom as locale date and time strings on the day and hour buttons. A start in
     * the past is moved up to now, but only while the day button is enabled. If validFrom falls on
     * today's date, the day text gets the "now" suffix string, and if the hour and minute also
     * match, so does the time text. Seconds are ignored: with now at 14:05, a validFrom of today
     * 14:05:40 marks both, while today 14:06 marks only the day.
     */
    public final void updateValidFromLabels() {
        DateTime now = DateTime.now();

        if (this.validFrom.isBefore(now) && this.dayButton.isEnabled()) {
            this.validFrom = now;
        }

        String validFromDay = android.text.format.DateFormat.getDateFormat(getContext()).format(
                this.validFrom.toDate()
        );
        String validFromTime = android.text.format.DateFormat.getTimeFormat(getContext()).format(
                this.validFrom.toDate()
        );

        // The ISO chronology in the default time zone supplies the fields, so both instants are
        // compared in the same calendar.
        AssembledChronology chronology = ISOChronology.getInstance();
        AbstractInstant validFrom = this.validFrom;
        DateTimeField[] fields = new DateTimeField[] {
                chronology.dayOfMonth(),
                chronology.monthOfYear(),
                chronology.year()};
    	
        // Same calendar day as now?
    	boolean isNow = true;
        for (DateTimeField field : fields) {
            if (validFrom.get(field) == now.get(field)) {
                continue;
            }
            
            isNow = false;
            break;
        }

        if (isNow) {
            validFromDay = StringBuilderUtil.builderWith(validFromDay, " ").append(getString(R.string.fpd_valid_from_day_now)).toString();
            validFrom = this.validFrom;
            fields = new DateTimeField[] {
                    chronology.hourOfDay(),
                    chronology.minuteOfHour()};
        	
            // Same hour and minute as now?
        	isNow = true;
            for (DateTimeField field : fields) {
                if (validFrom.get(field) == now.get(field)) {
                    continue;
                }
                
                isNow = false;
                break;
            }

            if (isNow) {
                validFromTime = StringBuilderUtil.builderWith(validFromTime, " ").append(getString(R.string.fpd_valid_from_hour_now)).toString();
            }
        }

        this.hourButton.setText(validFromTime);
        this.dayButton.setText(validFromDay);
    }

    /**
     * Worked example: a count of 3 with a DAYS unit stores 3 × 1440 = 4320 minutes, and with an
     * hour unit 3 × 60 = 180. The event's label is shown on the period button as given.
     */
    @Subscribe
    public void onGroupSelected(DurationSelectedEvent passengerCountEvent) {
        // The order holds the duration in minutes (the product filter, the order summary); a unit other than days counts as hours.
        this.dateHelper.passengerCount = passengerCountEvent.count * (this.dateHelper.trip.periodUnit == DurationType.DAYS ? DateTimeConstants.MINUTES_PER_DAY : DateTimeConstants.MINUTES_PER_HOUR);
        this.periodValueButton.setText(passengerCountEvent.label);
    }

    @Subscribe
    public void onDateSelected(DateSelectedEvent dateSelectedEvent) {
        // withDate keeps the time of day, e.g. 14:30 on the old date becomes 14:30 on the picked
        // date; the label refresh then rechecks the past start and the "now" suffixes.
        this.validFrom = this.validFrom.withDate(dateSelectedEvent.date);
        updateValidFromLabels();
    }

    @Subscribe
    public void onTimeSelected(TimeSelectedEvent timeSelectedEvent) {
        // withTime keeps the date and replaces the hour, minute, second and millisecond with those
        // of the picked LocalTime.
        this.validFrom = this.validFrom.withTime(timeSelectedEvent.time);
        updateValidFromLabels();
    }

    /**
     * The product group of the order could not be loaded: the error is logged and the screen goes
     * back, as nothing can be chosen without the group.
     */
    public final void onProductsFailed(Throwable error) {
        LOG.error("Loading the product group failed", error);
        postEvent();
    }

    /**
     * No product group came back for the order's medium, type and zones: nothing can be chosen, so
     * the screen goes back to the ticket selection.
     */
    @Override
    public final void runTask() {
        LOG.warn("No product group for the period ticket");
        postEvent();
    }
}
