/*
 * Runs the buy screen. It has a child fragment area, a payment-method spinner fed by a cursor
 * loader, a price label and a buy button. refreshState picks the mode: the simplified UI loads
 * product groups and builds an order from the first one, while the full UI shows purchase history.
 * Orders come from the buy button, event-bus events and activity results. Each order goes group
 * lookup, then calendar load off the main thread, then a consumer, and every subscription is added
 * to destroyDisposables. Child swaps and product-definition launches made before the fragment is
 * resumed or attached are kept in pending fields and run in onResume.
 */
package app.buy;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.RoutePlannerApplication;
import app.calendar.PaymentMethodCursorAdapter;
import app.calendar.ProductCalendarSync;
import app.callbacks.FunctionWrapper;
import app.callbacks.SwitchingHandler;
import app.database.ListToObservable;
import app.database.LoadProductGroupFunction;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import app.heartbeat.QueryCallable;
import profile.delete.FunctionAdapter;
import app.order.CreditCardPaymentMethod;
import app.order.Order;
import app.order.PaymentMethod;
import app.order.Price;
import app.order.Product;
import app.order.ProductGroup;
import app.order.ProductMedium;
import app.order.RouteSegment;
import app.payment2.BackPressHandler;


import ca.Callback;

import com.google.common.base.Joiner;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import bus.DefaultEventBus;

import events.PriceSelectedEvent;
import events.CloseFragmentEvent;
import events.OrderSelectedEvent;
import events.PaymentMethodChangedEvent;
import events.NavigationEvent;

import io.reactivex.disposables.CompositeDisposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import broadcast.BroadcastActionReceiver;


import androidx.cursoradapter.widget.CursorAdapter;

import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.OrderActivity;
import no.ralmelin.android.activity.PayExActivity;
import no.ralmelin.android.activity.ProductDefinitionActivity;
import no.ralmelin.android.activity.SplashActivity;
import no.ralmelin.android.activity.TicketsActivity;
import no.ralmelin.android.gui.view.ProgressButtonView;
import no.ralmelin.android.storage.ProductGroupRepository;
import no.lornerix.android.R;

import ui.ActionModeHost;
import widgets.BaseClickListener;

import app.ticket.LabeledProgressView;

import app.pinch.BaseFragment;
import app.pinch.ForwardingObserver;
import app.pinch.ForwardingSubscriber;

import payment.CalendarSelection;
import app.payment.PaymentMethodType;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the LoaderManager callback for loader id 1, the payment methods, and as the
 * back-press handler for the host.
 */
public final class BuyFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, ActionModeHost, BackPressHandler {
    public static final Logger LOG;

    /**
     * Created in onCreateView from the context's content resolver; GroupCallback reads its
     * resolver to load group ids and then calendars.
     */
    public ProductCalendarSync calendarStore;
    public PaymentMethodCursorAdapter paymentAdapter;
    public Spinner paymentSpinner;
    /**
     * Shares its counters with onLoadFinished and onCreateView, which raise them before
     * programmatic spinner changes.
     */
    public PaymentSelectionListener paymentSelectionListener;
    public ProgressButtonView buyButton;
    public TextView priceView;
    /**
     * Exists only between onResume and onPause, the span in which it is registered with
     * LocalBroadcastManager.
     */
    public ProgressCallback progressListener;
    /**
     * Reset on every startActivityForResult call from the "extra_source" extra, or null when
     * absent. It is forwarded into the checkout intent and checked when a product definition comes
     * back unsuccessfully.
     */
    public MainActivity.Source launchSource;
    public PrefChangeListener prefListener;
    /**
     * Holds a purchase-history child built by refreshState while the fragment was not resumed;
     * onResume commits it and clears this field.
     */
    public BaseFragment pendingFragment;
    /**
     * The child last committed. Its type decides back handling, whether price events are shown,
     * whether the buy button acts, and the product definition action.
     */
    public Fragment currentFragment;
    /**
     * Holds a product definition intent built while the fragment was not added; onResume launches
     * it with request code 1. A later call replaces an earlier unlaunched one.
     */
    public Intent pendingIntent;
    /**
     * Neither field is assigned in this class; both must be set before placeOrder runs or
     * refreshState takes the simplified path, since those paths dereference them.
     */
    public Scheduler uiScheduler;
    public ProductGroupRepository productGroupRepository;

    static {
        LOG = LoggerFactory.getLogger(BuyFragment.class);
    }

    /**
     * Forwards only when the child is purchase history; with any other child this does nothing.
     */
    @Override
    public final void finishActionMode() {
        Fragment fragment = currentFragment;
        if(fragment instanceof PurchaseHistoryFragment) {
            ((PurchaseHistoryFragment) fragment).finishActionMode();
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Logger logger = BuyFragment.LOG;
        logger.getClass();
        if(id == 1) {
            String selection = null;
            String[] selectionArgs = null;
            if(args != null && args.containsKey("bundle_product_group_id")) {
                selectionArgs = new String[]{Integer.toString(args.getInt("bundle_product_group_id"))};
                selection = "PTAProductGroupTable.groupId=?";
            }
            Context context = BuyFragment.this.requireContext();
            RoutePlannerApplication.instance.initModules();
            return new CursorLoader(context, PaymentMethod.PaymentMethodContract.filteredUri("no.lornerix.android.provider"), PaymentMethodCursorAdapter.projection, selection, selectionArgs, null);
        }
        throw new IllegalArgumentException("Unsupported loader id");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        int id = loader.getId();
        Logger logger = BuyFragment.LOG;
        logger.getClass();
        if(loader.getId() == 1) {
            // The row count before the swap, compared afterwards to tell whether the list changed
            // size.
            int count = paymentAdapter.getCount();
            paymentAdapter.swapCursor(cursor);
            PaymentSelectionListener listener = paymentSelectionListener;
            boolean passiveSelected = false;
            // A method the user picked earlier is found again by its _id, because its position can
            // move when rows are added or removed. For example, id 42 at position 0 moving to
            // position 2 gives setSelection(2).
            if(listener.userSelected) {
                CursorAdapter adapter = paymentAdapter;
                long selectedId = listener.selectedItemId;
                Cursor adapterCursor = adapter.getCursor();
                int pos = -1;
                if(adapterCursor != null) {
                    boolean next = adapterCursor.moveToFirst();
                    while(next) {
                        if(adapterCursor.getLong(adapterCursor.getColumnIndexOrThrow("_id")) == selectedId) {
                            pos = adapterCursor.getPosition();
                            break;
                        }
                        next = adapterCursor.moveToNext();
                    }
                }
                // A position of -1 means the picked row is gone, so selection falls through to the
                // adapter's default below.
                if(pos != -1) {
                    paymentSelectionListener.skipCount++;
                    paymentSpinner.setSelection(pos, false);
                    passiveSelected = true;
                }
            }
            // Without a restored user pick, the spinner is moved to the adapter's own selected
            // position only when it differs.
            if(!passiveSelected && paymentSpinner.getSelectedItemPosition() != paymentAdapter.findSelectedPosition()) {
                paymentSelectionListener.skipCount++;
                paymentSpinner.setSelection(paymentAdapter.findSelectedPosition(), false);
            } else {
                // When no move happened here, a change in row count still adds one skip.
                if(count != paymentAdapter.getCount()) {
                    paymentSelectionListener.skipCount++;
                }
            }
        }
    }
    @Override
    public final void onLoaderReset(Loader loader) {
        int id = loader.getId();
        Logger logger = BuyFragment.LOG;
        logger.getClass();
        if(loader.getId() == 1) {
            paymentAdapter.swapCursor(null);
        }
    }

    /**
     * Chooses the edit action when the category child is showing, otherwise the define action. The
     * launch is deferred to onResume while the fragment is not added, because
     * startActivityForResult needs an attached fragment.
     */
    public final void openProductDefinition(Activity activity, int productClassId, Bundle extras) {
        Intent intent = new Intent(activity, ProductDefinitionActivity.class);
        intent.putExtra("extraProductClassId", productClassId);
        if(extras != null) {
            intent.putExtras(extras);
        }
        String action = currentFragment instanceof ProductCategoryFragment ? "action_edit_order" : "actionDefineProduct";
        intent.setAction(action);
        boolean added = isAdded();
        Logger logger = BuyFragment.LOG;
        if(added) {
            logger.getClass();
            startActivityForResult(intent, 1);
        }
        else {
            logger.getClass();
            pendingIntent = intent;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger logger = BuyFragment.LOG;
        logger.getClass();
        if(requestCode == 1) {
            if(resultCode == -1) {
                logger.getClass();
                Order order = (Order) data.getSerializableExtra("extraResultOrder");
                this.placeOrder(order);
            } else {
                logger.getClass();
                // Other definition results close the host activity only for the DATA_GRAFIKK
                // source, and only if no data came back or the data carries the define action.
                if(launchSource == MainActivity.Source.DATA_GRAFIKK
                        && (data == null || "actionDefineProduct".equals(data.getAction()))) {
                    this.requireActivity().finish();
                }
            }
        } else if(requestCode == 102) {
            if(resultCode == 2) {
                Toast.makeText(this.getActivity(), this.getString(R.string.settings_credit_cards_added), 0).show();
            }
        } else {
            // Codes 0, 3, 4 and 5 only refresh. 2 opens the ticket given by "QRTicketID" and then
            // refreshes. 6 places the returned "Order". 8 closes the host and starts the splash
            // screen. Codes 2 and 6 read the result intent, so they need non-null data.
            switch(resultCode) {
                case 0:
                case 3:
                case 4:
                case 5:
                    logger.getClass();
                    refreshState();
                    break;
                case 2:
                    logger.getClass();
                    Intent intent = new Intent(this.getActivity(), TicketsActivity.class);
                    intent.putExtra("QRTicketID", data.getStringExtra("QRTicketID"));
                    startActivity(intent);
                    refreshState();
                    break;
                case 6:
                    logger.getClass();
                    this.placeOrder((Order) data.getSerializableExtra("Order"));
                    break;
                case 8:
                    logger.getClass();
                    this.requireActivity().finish();
                    startActivity(new Intent(this.getActivity(), SplashActivity.class));
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onBackPressed() {
        if(!super.navigator.isSimplifiedUi() && currentFragment instanceof ProductCategoryFragment) {
            refreshState();
            return true;
        }
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_buy, container, false);
        paymentAdapter = new PaymentMethodCursorAdapter(this.requireContext(), super.navigator);
        ContentResolver contentResolver = this.requireContext().getContentResolver();
        calendarStore = new ProductCalendarSync(contentResolver);
        buyButton = root.findViewById(R.id.fb_buy);
        priceView = root.findViewById(R.id.fb_price);
        paymentSpinner = root.findViewById(R.id.fb_payment_method);
        paymentSpinner.setAdapter(paymentAdapter);
        paymentSelectionListener = new PaymentSelectionListener(this, paymentAdapter);
        paymentSpinner.setOnItemSelectedListener(paymentSelectionListener);
        // Counts the spinner's first selection callback after setAdapter, so the initial position
        // is not taken as a user pick.
        paymentSelectionListener.initCount++;
        // Stays disabled until a positive price arrives in onBalanceUpdated.
        buyButton.setEnabled(false);
        buyButton.setOnClickListener(new BuyClickListener());
        prefListener = new PrefChangeListener();
        refreshState();
        return root;
    }

    @Override
    public final void onPause() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(progressListener);
        progressListener = null;
        PreferenceManager.getDefaultSharedPreferences(this.getContext()).unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this.getContext()).registerOnSharedPreferenceChangeListener(prefListener);
        progressListener = new ProgressCallback(buyButton);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(progressListener, BroadcastActionReceiver.createIntentFilter());
        Logger logger = BuyFragment.LOG;
        if(pendingIntent != null) {
            logger.getClass();
            startActivityForResult(pendingIntent, 1);
            pendingIntent = null;
        }
        if(pendingFragment != null) {
            logger.getClass();
            FragmentManager manager = this.getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fb_child_fragment, pendingFragment, null);
            transaction.commit();
            // The replaced child's argument bundle is emptied before the pending child becomes
            // current.
            if(currentFragment != null) {
                Bundle arguments = currentFragment.getArguments();
                if(arguments != null) {
                    arguments.clear();
                }
            }
            currentFragment = pendingFragment;
            pendingFragment = null;
        }
        // Progress broadcasts sent while paused were missed, so the button's progress state is
        // rebuilt from this preference flag.
        if(navigator.prefs.getBoolean("DownloadIntentServiceOccupancy", false)) {
            logger.getClass();
            LabeledProgressView progress = buyButton;
            if(progress != null) {
                progress.setInProgress(true);
            }
        }
        else {
            logger.getClass();
            LabeledProgressView progress = buyButton;
            if(progress != null) {
                progress.setInProgress(false);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        BuyFragment.LOG.getClass();
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        // Event-bus handlers in this class receive events only between onStart and onStop.
        super.onStart();
        DefaultEventBus.instance.register(this);
    }
    @Override
    public final void onStop() {
        DefaultEventBus.instance.unregister(this);
        super.onStop();
    }

    /**
     * Looks up the product group for the order, with zones -1 when there is no travel range. It
     * then loads the group's calendars and hands the result to a SwitchingHandler built with 2 and
     * this fragment.
     */
    public final void placeOrder(Order order) {
        int product = order.productType;
        int from = -1;
        int to = -1;
        RouteSegment range = order.travelRange;
        if(range != null) {
            from = range.zoneIdFrom;
            to = range.zoneIdTo;
        }
        Maybe maybe = productGroupRepository.fetchProducts(4, product, from, to).observeOn(uiScheduler);
        GroupCallback callback = new GroupCallback(this, order, calendarStore, new SwitchingHandler(2, this));
        ForwardingSubscriber subscriber = new ForwardingSubscriber<>(callback);
        maybe.subscribe(subscriber);
        destroyDisposables.add(subscriber);
    }

    @Subscribe
    public void onFragmentDismissed(CloseFragmentEvent e) {
        Class<?> dismissed = e.fragmentClass;
        dismissed.getSimpleName();
        Logger logger = BuyFragment.LOG;
        logger.getClass();
        if(currentFragment != null && currentFragment.getClass() == dismissed) {
            refreshState();
        }
    }

    @Subscribe
    public void onBalanceUpdated(PriceSelectedEvent e) {
        Price price = e.price;
        Logger logger = BuyFragment.LOG;
        logger.getClass();
        if(!(currentFragment instanceof ProductCategoryFragment)) {
            return;
        }
        TextView priceView = this.priceView;
        priceView.setText(price.currencyFormat.format(price.amount));
        boolean enabled = false;
        if(price.amount.compareTo(BigDecimal.ZERO) > 0) {
            enabled = true;
        }
        buyButton.setEnabled(enabled);
    }

    @Override
    public final void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if(currentFragment != null) {
            currentFragment.setMenuVisibility(menuVisible);
        }
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        if(intent.hasExtra("extra_source")) {
            launchSource = (MainActivity.Source) intent.getSerializableExtra("extra_source");
        } else {
            launchSource = null;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Subscribe
    public void onProductClassSelected(NavigationEvent e) {
        FragmentActivity activity = this.getActivity();
        if(activity == null) {
            Logger logger = BuyFragment.LOG;
            logger.getClass();
        }
        else {
            openProductDefinition(activity, e.productClassId, e.extras);
        }
    }

    /**
     * In the simplified UI, groups are queried on the repository's I/O scheduler and flattened.
     * Each group is then loaded in turn, and concatMap keeps their order. The list is collected
     * and delivered on uiScheduler to OrderCallback.
     */
    public final void refreshState() {
        Logger logger = BuyFragment.LOG;
        logger.getClass();
        if(navigator.isSimplifiedUi()) {
            ProductGroupRepository repository = productGroupRepository;
            QueryCallable callable = new QueryCallable(4, repository);
            Observable flow = Observable.fromCallable(callable);
            Observable scheduled = flow.subscribeOn(repository.getIoScheduler());
            FunctionAdapter f = new FunctionAdapter(4, ListToObservable.INSTANCE);
            Observable m = scheduled.flatMap(f::apply);
            LoadProductGroupFunction function = new LoadProductGroupFunction(repository);
            FunctionWrapper fw = new FunctionWrapper(4, function);
            Observable composed = m.concatMap(fw);
            Single fp = composed.toList();
            Single single = fp.observeOn(uiScheduler);
            Callback callback = new OrderCallback(this);
            ForwardingObserver observer = new ForwardingObserver<>(callback);
            single.subscribe(observer);
            destroyDisposables.add(observer);
        }
        else {
            // The full UI clears the price and disables buying until a category child reports a
            // price. The history child gets this fragment's arguments and is committed now only if
            // resumed, otherwise it is left for onResume.
            buyButton.setEnabled(false);
            priceView.setText("");
            Bundle extras = getArguments();
            BaseFragment history = new PurchaseHistoryFragment();
            history.setArguments(extras);
            if(isResumed()) {
                FragmentManager manager = this.getChildFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.fb_child_fragment, history, null);
                transaction.commit();
                currentFragment = history;
            }
            else {
                pendingFragment = history;
            }
        }
        // initLoader reuses an existing loader with id 1, so repeated refreshes keep one
        // payment-method query rather than starting new ones.
        LoaderManager loaderManager = this.getLoaderManager();
        loaderManager.initLoader(1, null, this);
    }

    /**
     * Opens checkout for the order with its product group and sale calendars; the result comes
     * back to onActivityResult.
     */
    public final void startOrder(CalendarSelection selection) {
        // Request code 2 is handled by the result-code switch in onActivityResult.
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra("Order", selection.order);
        intent.putExtra("extra_calendars", selection.calendars);
        intent.putExtra("extra_product_group", selection.productGroup);
        intent.putExtra("extra_source", launchSource);
        startActivityForResult(intent, 2);
    }

    @Subscribe
    public void onOrderRequested(OrderSelectedEvent e) {
        placeOrder(e.order);
    }

    /**
     * Reacts only to the simplified-UI preference key. A null key is ignored, and the isAdded
     * check comes first because getString needs an attached context.
     */
    public final class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if(key == null) {
                return;
            }
            if(isAdded() && key.equals(BuyFragment.this.getString(R.string.pref_simplified_ui))) {
                Logger logger = BuyFragment.LOG;
                logger.getClass();
                BuyFragment.this.refreshState();
            }
        }
    }

    public final class BuyClickListener extends BaseClickListener {
        @Override
        public final void handleClick(View v) {
            ((ProgressButtonView) v).setInProgress(true);
            Logger logger = BuyFragment.LOG;
            Fragment fragment = currentFragment;
            if(!(fragment instanceof ProductCategoryFragment)) {
                logger.getClass();
                return;
            }
            Order order = ((ProductCategoryFragment) fragment).adapter.buildOrder();
            if(order == null) {
                logger.getClass();
                return;
            }
            PaymentMethod method = order.paymentMethod;
            if(method == null) {
                logger.getClass();
                return;
            }
            if(order.getProductIds().length > 0) {
                // Zones stay -1 when the order has no travel range, as in placeOrder.
                RouteSegment range = order.travelRange;
                ProductGroupRepository repository = productGroupRepository;
                int from = -1;
                int to = -1;
                if(range != null) {
                    from = range.zoneIdFrom;
                }
                if(range != null) {
                    to = range.zoneIdTo;
                }
                Maybe maybe = repository.fetchProducts(4, order.productType, from, to).observeOn(uiScheduler);
                Callback callback = new GroupCallback(BuyFragment.this, order, calendarStore, selection -> startOrder((CalendarSelection) selection));
                ForwardingSubscriber subscriber = new ForwardingSubscriber<>(callback);
                maybe.subscribe(subscriber);
                destroyDisposables.add(subscriber);
            }
            else {
                Joiner j = Joiner.on(", ");
                String[] productIds = order.getProductIds();
                j.join(productIds);
                logger.getClass();
            }
        }
    }

    /**
     * Mirrors the start and finish broadcasts onto the buy button's progress state; it is held
     * only for the button passed in.
     */
    public static final class ProgressCallback extends BroadcastActionReceiver {
        public final ProgressButtonView buyButton;

        public ProgressCallback(ProgressButtonView view) {
            this.buyButton = view;
        }

        @Override
        public final void onFinish() {
            Logger logger = BuyFragment.LOG;
            logger.getClass();
            buyButton.setInProgress(false);
        }

        @Override
        public final void onStarted() {
            Logger logger = BuyFragment.LOG;
            logger.getClass();
            buyButton.setInProgress(true);
        }
    }

    /**
     * Final step of the order chain: wraps the loaded calendars with the order and group into a
     * CalendarSelection for the consumer. The field named repository holds the ProductGroup.
     */
    public static final class CalendarsCallback extends Callback {
        public final Order order;
        public final ProductGroup repository;
        public final Consumer<CalendarSelection> callback;
        
        public CalendarsCallback(Order order, ProductGroup repository, Consumer callback) {
            this.order = order;
            this.repository = repository;
            this.callback = callback;
        }

        @Override
        public final void onError(Throwable throwable) {
            Logger logger = BuyFragment.LOG;
            logger.error("FindCalendarsCallback", throwable);
        }

        @Override
        public final void onSuccess(Object result) {
            ArrayList calendars = (ArrayList) result;
            try {
                Consumer<CalendarSelection> consumer = callback;
                ProductGroup group = repository;
                Order order2 = order;
                consumer.accept(new CalendarSelection(calendars, order2, group));
            } catch(Exception e) {
                onError(e);
            }
        }
    }

    /**
     * Second step of the order chain. A null group is reported to onError as a
     * NullPointerException and only logged. Otherwise the group is mapped to its ids and then to
     * calendars on the I/O scheduler, using calendarStore's resolver. The result is delivered on
     * the fragment's uiScheduler.
     */
    public static final class GroupCallback extends Callback {
        public final Order order;
        public final ProductCalendarSync calendarStore;
        public final BuyFragment fragment;
        public final Consumer<CalendarSelection> callback;

        public GroupCallback(BuyFragment fragment, Order order, ProductCalendarSync calendarStore, Consumer callback) {
            this.order = order;
            this.calendarStore = calendarStore;
            this.fragment = fragment;
            this.callback = callback;
        }

        @Override
        public final void onError(Throwable throwable) {
            Logger instance = BuyFragment.LOG;
            instance.error("FindGroupCallback", throwable);
        }

        @Override
        public final void onSuccess(Object result) {
            ProductGroup group = (ProductGroup) result;
            if(group == null) {
                NullPointerException throwable = new NullPointerException("ProductGroup was null");
                onError(throwable);
            }
            else {
                Logger logger = BuyFragment.LOG;
                logger.getClass();
                CompositeDisposable disposables = fragment.destroyDisposables;
                final ProductCalendarSync sync = calendarStore;
                sync.getClass();
                Single single = Single.just(group);
                ContentResolver resolver = sync.resolver;
                ProductCalendarSync.GroupIdLoader idLoader = new ProductCalendarSync.GroupIdLoader(resolver);
                Single flat = single.map(idLoader::apply);
                ProductCalendarSync.CalendarLoader calendarLoader = new ProductCalendarSync.CalendarLoader(resolver);
                Single flat2 = flat.map(calendarLoader::apply);
                Scheduler tertiary = Schedulers.io();
                Single scheduled = flat2.subscribeOn(tertiary);
                Scheduler scheduler = fragment.uiScheduler;
                scheduled = scheduled.observeOn(scheduler);
                Callback callback = new CalendarsCallback(order, group, this.callback);
                ForwardingObserver subscriber = new ForwardingObserver<>(callback);
                scheduled.subscribe(subscriber);
                // Tying the subscription to the fragment's disposables ends the calendar load when
                // those disposables are cleared.
                disposables.add(subscriber);
            }
        }
    }

    /**
     * Builds an order automatically for the simplified UI. It does nothing for a null or empty
     * group list, or when the spinner's position has no payment method.
     */
    public static final class OrderCallback extends Callback {
        public final BuyFragment fragment;

        @Override
        public final void onError(Throwable throwable) {
            BuyFragment.LOG.error("LoadProductGroupsCallback", throwable);
        }

        public OrderCallback(BuyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onSuccess(Object result) {
            List list = (List) result;
            if(list != null && list.size() > 0) {
                Logger logger = BuyFragment.LOG;
                logger.getClass();
                BuyFragment frag = fragment;
                int selectedPosition = frag.paymentSpinner.getSelectedItemPosition();
                PaymentMethod method = frag.paymentAdapter.getPaymentMethod(selectedPosition);
                if(method != null) {
                    // Only the first group is used, and the order starts with an empty product
                    // list.
                    ProductGroup group = (ProductGroup) list.get(0);
                    Object log = Order.LOG;
                    ProductMedium medium = group.medium;
                    ArrayList products = new ArrayList();
                    String name = group.name;
                    int groupId = group.groupId;
                    // the first product class that parses as a number, 11 if none does
                    int type = 11;
                    for(Product p : group.products) {
                        String className = p.productClass;
                        try {
                            // For product classes "x", "7", "9", the loop stops at "7" and the
                            // type is 7.
                            type = Integer.parseInt(className);
                            break;
                        } catch(NumberFormatException nfe) {
                            ProductGroup.LOG.getClass();
                        }
                    }
                    frag.placeOrder(new Order(method, medium, products, name, groupId, type));
                    return;
                }
                logger = BuyFragment.LOG;
                logger.getClass();
            }
            else {
                Logger logger = BuyFragment.LOG;
                logger.getClass();
            }
        }
    }

    /**
     * Tells user picks from programmatic spinner changes by counting callbacks. eventCount counts
     * callbacks since the last accepted pick, and a callback is accepted once eventCount reaches
     * initCount + skipCount. For example, with initCount 1 and skipCount 1, the first callback
     * (eventCount 1) is skipped and the second (eventCount 2) is accepted.
     */
    public static final class PaymentSelectionListener implements AdapterView.OnItemSelectedListener
    {
        public static final Logger LOG;
        /**
         * Weak references keep the spinner's listener from holding the fragment and adapter; once
         * either is gone, callbacks are ignored.
         */
        public final WeakReference<PaymentMethodCursorAdapter> adapterRef;
        public final WeakReference<BuyFragment> fragmentRef;
        public int initCount;
        public int skipCount;
        public int eventCount;
        public boolean userSelected;
        public long selectedItemId;
        static {
            LOG = LoggerFactory.getLogger(PaymentSelectionListener.class);
        }

        public PaymentSelectionListener(BuyFragment fragment, PaymentMethodCursorAdapter adapter) {
            this.initCount = 0;
            this.skipCount = 0;
            this.eventCount = 0;
            this.userSelected = false;
            fragmentRef = new WeakReference<>(fragment);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ++eventCount;
            BuyFragment fragment = fragmentRef.get();
            PaymentMethodCursorAdapter adapter = adapterRef.get();
            Logger logger = PaymentSelectionListener.LOG;
            if(fragment != null && adapter != null) {
                PaymentMethod pm = adapter.getPaymentMethod(position);
                if(eventCount >= initCount + skipCount && pm != null) {
                    logger.getClass();
                    userSelected = true;
                    selectedItemId = id;
                    // Only eventCount and skipCount reset; initCount stays, so with initCount 1
                    // the next single callback counts as a pick.
                    skipCount = 0;
                    eventCount = 0;
                    PaymentMethodType type = PaymentMethodType.CREDIT_CARD_MOBILE;
                    // A mobile credit-card entry that is not a CreditCardPaymentMethod opens the
                    // card screen with request code 102.
                    if(pm.type == type && !(pm instanceof CreditCardPaymentMethod)) {
                        FragmentActivity activity = fragment.getActivity();
                        Intent intent = new Intent(activity, PayExActivity.class);
                        fragment.startActivityForResult(intent, 102);
                    }
                }
                else {
                    logger.getClass();
                }
                // The change event is posted for every non-null method, including skipped
                // programmatic selections.
                if(pm != null) {
                    DefaultEventBus.instance.post(new PaymentMethodChangedEvent(pm));
                }
                else {
                    logger.getClass();
                }
            }
            else {
                logger.getClass();
            }
        }

        @Override
        public final void onNothingSelected(AdapterView<?> adapterView) {
            Logger logger = PaymentSelectionListener.LOG;
            logger.getClass();
        }
    }
}
