/*
 * Keeps the ticket cart for one product group and shows its products as list rows. Quantities live
 * in a map keyed by Product. addItem, restoreOrder, reset and setChannel change state and then
 * call notifyDataSetChanged. That method reloads the product list from the trip for the current
 * payment method and phase, carries quantities over by product name, recomputes the total and
 * reports it to the price listener. setCategories must run before prices can use sales categories,
 * and buildOrder and restoreOrder convert between this state and an Order.
 */
package app.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.cart.CartModel;
import app.cart.PriceListener;
import app.database.AppSettings;
import app.order.Order;
import app.order.PaymentMethod;
import app.order.Price;
import app.order.Product;
import app.order.ProductGroup;
import app.order.ProductMedium;
import app.order.ProductOption;
import app.order.RouteSegment;
import sales.DayConstraint;
import sales.Period2;
import sales.TimeConstraint;
import app.sales.ConfigManager;
import app.ticket.ProductView;

import com.google.common.base.Functions;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.collect.UnmodifiableIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import no.ralmelin.android.utils.TrustedTime;
import no.lornerix.android.R;

import org.joda.time.DateTime;

public final class TicketSelectionAdapter extends BaseAdapter implements CartModel {
    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(TicketSelectionAdapter.class);

    /**
     * host supplies the profile, the simplified-UI flag and the application resources that hold
     * the per-product quantity cap.
     */
    public final AppSettings host;
    public final ConfigManager settings;

    /**
     * This stays null until restoreOrder finishes. While it is null, notifyDataSetChanged leaves
     * items untouched, and canAddItem reads it whenever the cart is non-empty.
     */
    public ProductGroup trip;
    public PaymentMethod channel;
    /**
     * These are the products currently listed. notifyDataSetChanged replaces them with the trip's
     * list for the current payment method, and reset sets them to null.
     */
    public Product[] items;

    /**
     * Units per product, where a missing key means zero. Keys are the Product objects from items,
     * so notifyDataSetChanged re-keys them by name whenever items is replaced.
     */
    public final HashMap<Product, Integer> quantities = new HashMap<>();
    /**
     * Collects every view getView returns; notifyDataSetChanged empties it before the list
     * redraws.
     */
    public final RowList holders = new RowList();

    public long timestamp = 0;
    /**
     * Restored from the order's validityType. The value 11 makes notifyDataSetChanged look up
     * products with category id 0 instead of passengerCount.
     */
    public int phase;
    public PriceListener priceListener;
    public boolean includeExtras;
    public DateTime date;
    public Price total;
    public ImmutableMap<String, sales.Product> categoryIndex;
    /**
     * Used as the category id passed to findProducts and stored as the order's validityDuration.
     */
    public int passengerCount = 0;
    /**
     * Route fields. -1 and the empty string mean unset, and reset restores these values.
     */
    public int startHour = -1;
    public int startMinute = -1;
    public int endHour = -1;
    public int endMinute = -1;
    public String startLabel = "";
    public String endLabel = "";
    public String startTime = "";
    public String endTime = "";
    public int sessionId;

    public TicketSelectionAdapter(AppSettings host, ConfigManager settings) {
        this.host = host;
        this.settings = settings;
    }

    /**
     * Returns the sales category with the product's id. It returns null when setCategories has not
     * built an index yet or when the id is absent from it.
     */
    public final sales.Product lookupCategory(Product product) {
        String productId = product.productId;
        ImmutableMap<String, sales.Product> index = this.categoryIndex;
        return index == null ? null : index.get(productId);
    }


    /**
     * Sums all stored units and skips null values, so an empty map gives 0. Pricing uses this
     * cart-wide count, so each unit's price can depend on the whole cart.
     */
    public final int totalQuantity() {

        int total = 0;

        for (Integer quantity : this.quantities.values()) {

            if (quantity != null) {

                total += quantity;

            }

        }

        return total;

    }

    /**
     * Takes the time from TrustedTime rather than the device clock and returns the end of the
     * trip's sale slot active at that moment; trip must be set.
     */
    public final DateTime currentTime() {
        final DateTime time = TrustedTime.now();
        return ProductCalendarSync.getEndOfActiveSlot(this.trip.saleCalendar, time);
    }

    /**
     * Returns the first upcoming departure within a day of the selected date whose price
     * differs from the price of the first product, or null if there is none.
     */
    public final DateTime nextDeparture() {
        final Product[] items = this.items;
        DateTime departure = null;
        if (items != null && items.length != 0) {
            Product product = items[0];
            // Without a sales category for the first product, no departure prices are known and
            // the method returns null.
            final sales.Product category = this.lookupCategory(product);
            if (category == null) {
                LOG.getClass();
                return null;
            }
            // The reference price is what the first product costs at the selected date for the
            // current cart size; departures are compared against it.
            final Price price = product.priceFor(category, this.date, this.totalQuantity());
            LOG.getClass();
            final DateTime start = this.date;
            // The search window is the 24 hours after the selected date.
            final DateTime end = start.plusDays(1);
            HashMap<sales.Price, DateTime> departures = new HashMap<>();
            // The window must lie strictly inside the category's validity and then inside each
            // period's; otherwise nothing is collected and the result is null.
            if (end.isBefore(category.getEndDate()) && start.isAfter(category.getStartDate())) {
                for (Period2 period : category.getPeriods()) {
                    if (end.isBefore(period.getEndDate()) && start.isAfter(period.getStartDate())) {
                        for (DayConstraint day : period.getDayConstraints()) {
                            // Only day constraints whose id equals the weekday of the window's
                            // start or end are used.
                            if (start.getDayOfWeek() != day.getDayId() && end.getDayOfWeek() != day.getDayId()) {
                                continue;
                            }
                            List<sales.Price> times = day.getPrices();
                            if (times != null) {
                                Iterator<sales.Price> iterator = times.iterator();
                                while (iterator.hasNext()) {
                                    sales.Price entry = iterator.next();
                                    DateTime instant;
                                    // Times for the start weekday go on the start date and the
                                    // rest on the next day. For example, with a Monday 10:00
                                    // start, Monday 08:00 is dropped as not after the start, while
                                    // Monday 12:00 and a Tuesday 08:00 time are kept.
                                    if (start.getDayOfWeek() == day.getDayId()) {
                                        instant = start.withTime(entry.getStartTime());
                                    } else {
                                        instant = end.withTime(entry.getStartTime());
                                    }
                                    if (instant.isAfter(start)) {
                                        // Keyed by price entry, keeping only the earliest instant
                                        // seen for each entry.
                                        DateTime earliest = departures.get(entry);
                                        if (earliest != null && !instant.isBefore(earliest)) {
                                            continue;
                                        }
                                        departures.put(entry, instant);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Sorted copy of the departures, ordered by their departure time
            Ordering natural = Ordering.natural();
            com.google.common.base.Function lookup = Functions.forMap(departures);
            // The arbitrary tie-breaker keeps entries with equal times as distinct keys, since the
            // sorted copy rejects keys that compare as equal.
            Ordering ordering = natural.onResultOf(lookup).compound(Ordering.arbitrary());
            ImmutableSortedMap sorted = ImmutableSortedMap.copyOf(departures, ordering);
            sorted.size();
            UnmodifiableIterator keyIterator = sorted.keySet().iterator();
            while (keyIterator.hasNext()) {
                sales.Price next = (sales.Price) keyIterator.next();
                // Rebuilds each departure's amount and VAT as an app Price in the reference
                // currency, so equals compares like with like.
                Price candidate = new Price(next.getAmount(), price.currency.toString(), next.getVatAmount(), next.getVatPercentage());
                // Keys are walked in time order and only the first departure whose price differs
                // from the reference is kept.
                if (departure == null && !price.equals(candidate)) {
                    departure = (DateTime) sorted.get(next);
                }
            }
            return departure;
        }
        LOG.getClass();
        return null;
    }

    public final Order buildOrder() {

        // Without a trip there is nothing to order.
        if (trip == null) {

            return null;

        }

        final PaymentMethod paymentMethod = channel;
        final ProductMedium medium = trip.medium;
        final ArrayList<Product.CountedItem> orderItems = new ArrayList<>();
        if (!quantities.isEmpty()) {
            // Each stored unit becomes one single-count item, in items order, and the list then
            // goes to mergeDuplicates. Quantities for products not in items are left out.
            for (Product product : items) {
                if (quantities.containsKey(product)) {
                    for (int i = 0; i < quantities.get(product); i++) {
                        orderItems.add(new Product.CountedItem(product.productId, 1, product.name));
                    }
                }
            }
            Product.CountedItem.mergeDuplicates(orderItems);
        }

        Order order = new Order(
                paymentMethod,
                medium,
                orderItems,
                trip.name, sessionId,
                phase
        );

        // total is whatever notifyDataSetChanged last computed. It is only computed when items
        // exist and a channel is set, so before that it can be null.
        order.price = total;
        order.travelRange = new RouteSegment(startHour, startMinute, startLabel, endLabel, endHour, endMinute, startTime, endTime);
        order.startValidity = timestamp;
        // passengerCount is sent as validityDuration, which restoreOrder reads back into
        // passengerCount.
        order.validityDuration = passengerCount;
        order.delayedActivation = includeExtras;

        return order;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final Product product = this.items[position];
        // A new ProductView is built on every call and convertView is not reused, so each row
        // reflects the current quantities.
        ProductView view = new ProductView(parent.getContext());
        final sales.Product category = this.lookupCategory(product);
        final DateTime time = this.date;
        final int quantity = this.totalQuantity();

        view.product = product;
        view.setLabelText(product.name);
        final Product shownProduct = view.product;
        if (shownProduct != null) {
            // The shown price uses the whole cart's unit count, the same count
            // notifyDataSetChanged uses to price each unit.
            final Price price = shownProduct.priceFor(category, time, quantity);
            view.setPriceText(price.currencyFormat.format(price.amount));
        }

        // Position suffixes give each row's controls distinct content descriptions.
        view.setContentDescriptionDecrement("_decrement_" + position);
        view.setContentDescriptionIncrement("_increment_" + position);
        view.setContentDescriptionProduct("_product_" + position);
        view.setContentDescriptionValue("_amount_" + position);

        if (this.quantities.containsKey(product)) {
            view.setQuantity(this.quantities.get(product));
        } else {
            view.setQuantity(0);
        }
        // The view keeps this adapter as its CartModel.
        view.cart = this;
        final Product current = view.product;
        // Decrement is enabled only when the product has at least one unit; increment follows
        // canAddItem.
        final boolean canRemove = this.quantities.get(current) != null && this.quantities.get(current) > 0;
        view.decrementButton.setEnabled(canRemove);
        final boolean canAdd = this.canAddItem(view.product);
        view.incrementButton.setEnabled(canAdd);
        this.holders.views.add(view);
        return view;
    }


    /**
     * Adds one unit, starting an absent product at 1, and recomputes the list and total through
     * notifyDataSetChanged on every call.
     */
    public final void addItem(Product product) {
        Integer quantity = this.quantities.get(product);
        if (quantity == null) {
            this.quantities.put(product, 1);
            this.notifyDataSetChanged();
        } else {
            this.quantities.put(product, quantity + 1);
            this.notifyDataSetChanged();
        }
    }


    /**
     * False when no trip is set; otherwise reports whether the trip's sale calendar is active at
     * the trusted current time.
     */
    public final boolean isSaleOpen() {
        DateTime time = TrustedTime.now();
        ProductGroup group = this.trip;
        return group != null && ProductCalendarSync.isActive(group.saleCalendar, time);
    }

    /**
     * An empty cart always allows adding. Otherwise the trip must support quantities or the
     * product must have no units yet, and the product must stay below the
     * ticket_category_quantity_max resource. For example, on a single-product trip without
     * quantity support and with cart {A:1}, B is refused because A holds a unit, and A is refused
     * because it already has one.
     */
    public final boolean canAddItem(Product product) {
        if (!this.quantities.isEmpty()) {
            if (this.trip.quantitySupported
                    || this.quantities.get(product) == null
                    || (this.quantities.get(product) <= 0)
            ) {
                if (this.trip.multipleProductsSupported) {
                    return this.quantities.get(product) == null || this.quantities.get(product) < this.host.application.getResources().getInteger(R.integer.ticket_category_quantity_max);
                }

                // When only one product is allowed, adding is permitted only while every other
                // product's stored quantity is zero.
                boolean allZero = true;

                for (Map.Entry<Product, Integer> q : this.quantities.entrySet()) {

                    if (!q.getKey().equals(product) && q.getValue() > 0) {

                        allZero = false;

                    }

                }

                if (allZero) {
                    return this.quantities.get(product) == null || this.quantities.get(product) < this.host.application.getResources().getInteger(R.integer.ticket_category_quantity_max);
                }
            }

            return false;

        } else {

            return true;
        }
    }

    /**
     * Clears route fields, items and quantities but keeps trip, channel, phase and passengerCount.
     * When a trip is set, the following notifyDataSetChanged reloads items from it.
     */
    public final void reset() {
        this.startMinute = this.startHour = this.endMinute = this.endHour = -1;
        this.endLabel = this.startLabel = this.endTime = this.startTime = "";
        this.items = null;
        this.quantities.clear();
        this.notifyDataSetChanged();
    }


    /**
     * Clearing trip first makes each addItem's notifyDataSetChanged skip reloading and re-keying,
     * so restored units stay keyed to trip.getProducts(). Each occurrence of an id adds one unit,
     * on top of any quantities already held.
     */
    public final void restoreOrder(Order order, ProductGroup trip) {
        this.items = trip.getProducts();
        this.trip = null;

        for (String id : order.getProductIds()) {
            for (Product product : trip.getProducts()) {
                if (id.equals(product.productId)) {
                    this.addItem(product);
                }
            }
        }

        // When nothing was restored, the product named like the profile's label is preselected;
        // failing that, simplified UI preselects the first product.
        if (this.quantities.isEmpty()) {
            ProductOption preferred = this.host.getProfile();
            Product defaultItem = null;
            if (preferred != null) {

                for (int count = this.items == null ? 0 : this.items.length, i = 0; i < count; ++i) {

                    Product item = this.items[i];

                    if (item.name.equals(preferred.label)) {

                        defaultItem = item;

                        break;

                    }

                }
            }

            if (defaultItem != null) {

                this.addItem(defaultItem);

            } else if (this.items != null && this.items.length > 0 && this.host.isSimplifiedUi()) {
                this.addItem(this.items[0]);
            }
        }

        this.applyTravelInfo(order.travelRange);
        this.phase = order.validityType;
        this.passengerCount = order.validityDuration;
        this.timestamp = order.startValidity;
        // The trip takes the adapter's current channel, which notifyDataSetChanged passes to
        // findProducts.
        trip.paymentMethod = this.channel;
        this.sessionId = trip.groupId;
        // trip is set only now. The final notifyDataSetChanged therefore reloads products for the
        // restored phase, passenger count and channel and re-keys the quantities.
        this.trip = trip;

        this.notifyDataSetChanged();
    }

    /**
     * Also copies the method onto the trip, where notifyDataSetChanged reads it to pick products.
     * The total is only computed once a channel is set.
     */
    public final void setChannel(PaymentMethod method) {
        this.channel = method;

        if (this.trip != null) {
            this.trip.paymentMethod = method;
        }

        this.notifyDataSetChanged();
    }

    public final void setCategories(List<sales.Product> categories, DateTime time) {

        // A null list is ignored, and a list holding only nulls leaves date and the index
        // unchanged.
        if (categories == null) {

            return;

        }

        final FluentIterable items = FluentIterable.from(categories).filter(Predicates.notNull());
        if (items.iterator().hasNext()) {

            this.date = time;

            // Index the categories by product id, rejecting duplicate ids
            Iterator<Object> iterator = items.iterator();
            Object[] keysAndValues = new Object[4 * 2];
            int size = 0;
            while (iterator.hasNext()) {
                Object category = iterator.next();
                String productId = ((sales.Product) category).getProductId();
                int required = (size + 1) * 2;
                if (required > keysAndValues.length) {
                    keysAndValues = Arrays.copyOf(keysAndValues, Math.max(keysAndValues.length * 2, required));
                }
                androidx.activity.l_2.n(productId, category);
                int offset = size * 2;
                keysAndValues[offset] = productId;
                keysAndValues[offset + 1] = category;
                size++;
            }
            ImmutableMap<String, sales.Product> index;
            try {
                // uniqueIndex throws IllegalArgumentException when two categories share a product
                // id; the rethrow keeps that message and adds a hint.
                index = Maps.uniqueIndex(items, c -> ((sales.Product) c).getProductId());
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(e.getMessage()
                        + ". To index multiple values under a key, use Multimaps.index.");
            }
            this.categoryIndex = index;

        }

    }


    @Override
    public final void notifyDataSetChanged() {

        // getView refills this list as the list redraws after super.notifyDataSetChanged.
        this.holders.views.clear();
        final HashMap<Product, Integer> quantities = this.quantities;

        if (this.trip != null) {

            Product[] productList = null;

            // Phase 11 looks products up with category id 0, and other phases use passengerCount;
            // without a payment method all of the trip's products are used.
            if (this.phase == 11) {

                PaymentMethod paymentMethod = this.trip.paymentMethod;

                if (paymentMethod != null) {

                    productList = this.trip.findProducts(paymentMethod, 0);

                } else {

                    productList = this.trip.getProducts();

                }

            } else {
                int categoryId = this.passengerCount;
                PaymentMethod channel = this.trip.paymentMethod;
                productList = channel != null ? this.trip.findProducts(channel, categoryId) : this.trip.getProducts();

            }

            // A null or empty lookup keeps the current items and quantities.
            if (productList != null && productList.length > 0) {

                // Quantities are keyed by the old items' Product objects, so each one moves to the
                // new list's product with the same name. Products without a same-named match lose
                // their units, so {oldAdult:2} becomes {newAdult:2}.
                if (this.items != null && !quantities.isEmpty() && this.items.length > 0) {
                    final HashMap<Product, Integer> quantityCopy = new HashMap(quantities);
                    quantities.clear();

                    for (Product product : productList) {

                        for (final Product item : this.items) {

                            if (product.name.equals(item.name) && quantityCopy.containsKey(item)) {
                                quantities.put(product, (Integer) quantityCopy.get(item));
                            }
                        }

                    }
                }

                this.items = productList;

            }

        }

        // The total starts at zero in the first product's currency and is rebuilt only with a
        // non-empty list and a channel.
        if (this.items != null && this.items.length > 0 && this.channel != null) {

            this.total = new Price(this.items[0].price.currency.getCurrencyCode(), 0, 0, 0);
            int totalQuantity = 0;


            for (Integer quantity : quantities.values()) {
                int effectiveQuantity = quantity != null ? quantity : 0;
                totalQuantity += effectiveQuantity;
            }

            // Each unit is priced at the cart-wide count. For example, {A:2, B:1} gives
            // totalQuantity 3 and a total of two units of A priced at 3 plus one unit of B priced
            // at 3.
            for (Product product : this.items) {


                int quantity = quantities.get(product) != null ? quantities.get(product) : 0;

                for (int i = 0; i < quantity; ++i) {

                    this.total.add(product.priceFor(this.lookupCategory(product), this.date, totalQuantity));

                }

            }

            if (this.priceListener != null) {

                this.priceListener.onPriceChanged(this.total);

            }

        }

        // Observers are told last, after items and total are updated.
        super.notifyDataSetChanged();

    }

    /**
     * Null leaves the route fields unchanged. Otherwise startHour and startMinute take the stop
     * ids, endHour and endMinute the zone ids, the labels the stop names, and the times the zone
     * names.
     */
    public final void applyTravelInfo(RouteSegment info) {

        if (info != null) {

            this.startHour = info.stopIdFrom;
            this.startMinute = info.stopIdTo;
            this.endHour = info.zoneIdFrom;
            this.endMinute = info.zoneIdTo;
            this.startLabel = info.stopNameFrom;
            this.endLabel = info.stopNameTo;
            this.startTime = info.zoneNameFrom;
            this.endTime = info.zoneNameTo;

        }

    }

    @Override
    public final int getCount() {
        // Zero until items is set.
        return this.items == null ? 0 : this.items.length;
    }

    @Override
    public final Object getItem(int i) {
        return this.items[i];
    }


    @Override
    public final long getItemId(int i) {
        // Ids are positions, so they change whenever items is replaced.
        return i;
    }
}
