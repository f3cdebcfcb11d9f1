/*
 * Shows the ticket choices for one product group and keeps them current. onResume reads the order,
 * calendars, product group and payment method from the fragment arguments and loads them into the
 * TicketSelectionAdapter. If the order, group or method is absent, it posts a CloseFragmentEvent
 * instead. Between onStart and onStop the fragment listens on the shared bus. Each
 * OrderChangedEvent refreshes the adapter's clock and re-posts itself through the Handler at the
 * next departure or time boundary, until the sale closes. onPause cancels that pending post and
 * writes the current order back into the arguments so the next resume restores it.
 */
package app.buy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import app.calendar.TicketSelectionAdapter;
import app.pinch.BaseFragment;
import bus.DefaultEventBus;
import app.order.Order;
import app.order.PaymentMethod;
import app.order.Price;
import app.order.Product;
import app.order.ProductGroup;
import app.dialogs.Dialogs;
import events.CloseFragmentEvent;
import events.NavigationEvent;
import events.OrderChangedEvent;
import events.PaymentMethodChangedEvent;
import events.PriceSelectedEvent;
import app.cart.PriceListener;
import app.model.TravelRoute;
import tasks.DelayedEventRunnable;

import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.gui.cards.CardButtonDetails;
import no.ralmelin.android.gui.view.DynamicDescriptionView;
import no.ralmelin.android.utils.TrustedTime;
import no.lornerix.android.R;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.base.AbstractInstant;

import java.util.ArrayList;

public final class ProductCategoryFragment extends BaseFragment {
    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(ProductCategoryFragment.class);
    public CardButtonDetails details;
    public TicketSelectionAdapter adapter;
    /**
     * Registration with this bus is tied to onStart and onStop, so the subscribers below only fire
     * while the fragment is started.
     */
    public final com.squareup.otto.Bus eventBus = DefaultEventBus.instance;
    /**
     * Bound to the looper of the thread that creates the fragment and used only for the delayed
     * refresh. Every post is preceded by clearing its queue, so at most one refresh is pending.
     */
    public final Handler handler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_product_category, container, false);
        details = root.findViewById(R.id.fpc_details);
        // Tapping the header card navigates to the adapter's current phase. The options bundle
        // carries the source from the arguments and an order freshly built from the adapter.
        details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle options = new Bundle();
                MainActivity.Source source = (MainActivity.Source) getArguments().getSerializable("extra_source");
                options.putSerializable("extra_source", source);
                options.putSerializable("extraOrder", adapter.buildOrder());

                NavigationEvent event = new NavigationEvent(
                    adapter.phase,
                    options
                );
                eventBus.post(event);
            }
        });
        ListView list = root.findViewById(R.id.fpc_list);
        adapter = new TicketSelectionAdapter(navigator, preferences);
        // Each price the user picks in the list is rebroadcast as a PriceSelectedEvent for any bus
        // subscriber.
        adapter.priceListener = new PriceListener() {
            @Override
            public void onPriceChanged(Price price) {
                eventBus.post(new PriceSelectedEvent(price));
            }
        };
        list.setAdapter(adapter);
        list.setItemsCanFocus(false);
        return root;
    }

    @Override
    public void onPause() {
        // The pending refresh is cancelled first so no OrderChangedEvent is posted while paused.
        handler.removeCallbacksAndMessages(null);
        Bundle arguments = getArguments();
        // Storing the built order in the arguments lets the next onResume restore the user's
        // current selection rather than the order first passed in. A null order leaves the
        // previous one in place.
        Order order = adapter.buildOrder();
        if (arguments != null && order != null) {
            arguments.putSerializable("extra_order", order);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle arguments = getArguments();

        // Without arguments nothing can be shown, so the fragment asks to be closed and stops
        // here.
        if (arguments == null) {
            eventBus.post(new CloseFragmentEvent(ProductCategoryFragment.class));
            return;
        }

        Order order = (Order)arguments.getSerializable("extra_order");
        ArrayList calendars = (ArrayList)arguments.getSerializable("extra_calendars");
        ProductGroup productGroup = (ProductGroup)arguments.getSerializable("extra_product_group");
        PaymentMethod channel = (PaymentMethod)arguments.getSerializable("extra_payment_method");

        // Order, product group and payment method are each required. A missing one closes the
        // fragment the same way, before the adapter is touched.
        if ((order == null)) {
            eventBus.post(new CloseFragmentEvent(ProductCategoryFragment.class));
            return;
        }

        if (productGroup == null) {
            eventBus.post(new CloseFragmentEvent(ProductCategoryFragment.class));
            return;
        }

        if (channel == null) {
            eventBus.post(new CloseFragmentEvent(ProductCategoryFragment.class));
            return;
        }

        // The adapter is reset before the categories are set against the trusted current time.
        // Only then is the saved order replayed onto them and the channel applied.
        adapter.reset();
        adapter.setCategories(calendars, TrustedTime.now());
        adapter.restoreOrder(order, productGroup);
        adapter.setChannel(channel);
        
        details.setTitle(productGroup.name);
        
        // The "included" icon variant is used if any product of the selected trip has included
        // products. The loop stops at the first such product.
        boolean hasIncluded = false;
        for (Product child : adapter.trip.products) {
            if (child.hasIncludedProducts) {
                hasIncluded = true;
                break;
            }
        }
        
        int icon = 0;
        // Phase 11 selects the single-ticket icons, and any other phase gets the period-ticket
        // ones.
        if (adapter.phase == 11) {
            icon = hasIncluded ? R.drawable.ic_single_ticket_included : R.drawable.ic_single_ticket;
        }
        else {
            icon = hasIncluded ? R.drawable.ic_period_ticket_included : R.drawable.ic_period_ticket;
        }
        details.findViewById(android.R.id.icon).setVisibility(View.VISIBLE);
        ((ImageView)details.findViewById(android.R.id.icon)).setImageResource(icon);

        TravelRoute route = order.getTravelZones();
        // The description row is shown only when applyNameSources reports it could fill names from
        // the order's travel route; otherwise it is hidden.
        if (((DynamicDescriptionView)details.findViewById(android.R.id.content)).applyNameSources(route)) {
            details.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
        } else {
            details.findViewById(android.R.id.content).setVisibility(View.GONE);
        }

        // Posting here delivers OrderChangedEvent to scheduleNextRefresh on this fragment, since
        // it registered with the bus in onStart.
        eventBus.post(new OrderChangedEvent());

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();

        eventBus.register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop mirrors onStart, so no bus events reach the fragment
        // once it is stopped.
        eventBus.unregister(this);

        super.onStop();
    }

    /**
     * Refreshes the shown time and schedules the next refresh, or closes the fragment
     * when the sale is no longer open.
     */
    @com.squareup.otto.Subscribe
    public void scheduleNextRefresh(OrderChangedEvent orderChangedEvent) {
        // Events arriving after detaching or while not resumed are dropped. Because onPause also
        // cleared the handler, the refresh chain stays stopped until the next onResume posts a
        // fresh event.
        if (!isAdded()) {
            return;
        }

        if (!isResumed()) {
            //  we are being paused
            return;
        }

        if (adapter == null) {
            eventBus.post(new CloseFragmentEvent(ProductCategoryFragment.class));
        } else if (!adapter.isSaleOpen()) {
            if (getContext() == null) {
                eventBus.post(new CloseFragmentEvent(ProductCategoryFragment.class));
            }
            else {
                Dialogs.createNoLongerSellableDialog(getContext(), adapter.trip.name,
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            eventBus.post(new CloseFragmentEvent(ProductCategoryFragment.class));
                        }
                    }).show();
            }
        } else {
            // Update current time.
            DateTime now = TrustedTime.now();
            // Moving the adapter's date to the trusted now and redrawing updates any
            // time-dependent rows.
            adapter.date = now;
            adapter.notifyDataSetChanged();

            // Schedule next event.
            AbstractInstant nextTrip = adapter.nextDeparture();
            AbstractInstant currentTime = adapter.currentTime();

            // The wake-up time is the next departure, unless there is none or it is not before the
            // adapter's current-time boundary; then the boundary is used. For example, with a
            // boundary at 10:10, a departure at 10:05 is kept, while one at 10:15 falls back to
            // 10:10.
            if (nextTrip == null || (currentTime != null && !nextTrip.isBefore(currentTime))) {
                nextTrip = currentTime;
            }

            if (nextTrip != null) {
                // Joda's Interval requires its end not to be before its start. delayMS is the gap
                // in milliseconds; for example, now at 10:00:00 and a wake-up at 10:05:00 give
                // 300000.
                Interval interval = new Interval(now, nextTrip);

                long delayMS = interval.toDurationMillis();

                // Clearing before posting keeps a single pending refresh even when
                // OrderChangedEvent also arrives from elsewhere.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new DelayedEventRunnable(6, eventBus, new OrderChangedEvent()), delayMS);
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onPaymentMethodChanged(PaymentMethodChangedEvent paymentMethodChangedEvent) {
        // A payment method chosen elsewhere replaces the adapter's channel directly.
        adapter.setChannel(paymentMethodChangedEvent.paymentMethod);
    }
}
