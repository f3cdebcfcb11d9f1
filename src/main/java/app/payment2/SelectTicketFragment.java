/*
 * Lets the user pick a ticket product group for one product class and medium. Groups come from a
 * predefined list (loader 1, zone ids -1) or from a dynamic list queried for a from/to route
 * (loader 2). Route picks return from BusStopActivity and pass through onActivityResult,
 * applyGeography and loadGeography to setGeography, which fills the TicketSelectionAdapter and
 * queries again once both endHour and endMinute are set. An empty dynamic result starts
 * ProductDownloadService, and its success or error events requery or show a dialog. A tapped group
 * goes through startProductLoad and orderForGroup to become an order.
 */
package app.payment2;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.RoutePlannerApplication;
import app.callbacks.CallbackDispatcher;
import app.callbacks.SwitchDismissListener;
import app.callbacks.SwitchingHandler;
import app.calendar.ProductGroupCursorAdapter;
import app.calendar.StopSearchAdapter2;
import app.calendar.TicketSelectionAdapter;
import app.database.ProductGroupQueryTask;
import app.database.SortedCursor;
import app.dialogs.Dialogs;
import events.ResetEvent;
import events.SelectionEvent;
import app.model.StopRef;
import app.model.TravelRoute;
import app.order.Order;
import app.order.PaymentMethod;
import app.order.ProductGroup;
import app.order.RouteSegment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import api.pta.PtaService;
import com.squareup.otto.Subscribe;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import no.ralmelin.android.activity.BusStopActivity;
import no.ralmelin.android.activity.ProductDefinitionActivity;
import no.ralmelin.android.gui.view.GenericRowView;
import no.ralmelin.android.service.ProductDownloadService;
import no.ralmelin.android.storage.ProductGroupRepository;
import no.lornerix.android.R;

public final class SelectTicketFragment extends EventFragment<Order> implements LoaderManager.LoaderCallbacks, BackPressHandler, View.OnClickListener {
    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(SelectTicketFragment.class);

    /**
     * Holds the selection being built. phase carries the product class, endHour and endMinute
     * serve as the from and to zone ids of the dynamic query, and trip receives the chosen group.
     */
    public TicketSelectionAdapter repository;

    /**
     * Read from the arguments in onCreateView, with 11 when absent. It is copied into
     * repository.phase and into both adapters' ticketClass.
     */
    public int productClassId;
    /**
     * Defaults to 4 when absent. It is written into the group query's productMedium condition and
     * sent to the download service.
     */
    public int productMedium;
    /**
     * The route chosen on this screen, or null when there is none. It is saved across recreation
     * and read by the back handler and the two stop rows.
     */
    public TravelRoute geography;
    /**
     * Created in onCreate on the main thread, so its messages and posted runnables run there.
     * Message 0 taps the first predefined group; message 1 taps a dynamic group.
     */
    public Handler handler;

    public ProductGroupCursorAdapter predefinedAdapter;
    public ProductGroupCursorAdapter dynamicAdapter;

    public ListView predefinedProductList;
    public ListView dynamicProductList;
    public GenericRowView fromStopRow;
    public GenericRowView toStopRow;
    public ViewGroup dynamicProductContainer;
    public ViewGroup dynamicStopProgress;
    public TextView dynamicStopLabel;

    /**
     * True from the start of a ProductDownloadService request until its success or error event
     * arrives. While it is true, another empty dynamic result starts no second request.
     */
    public boolean loadingGroups = false;
    /**
     * Set by applyOrder. While true, dynamic results are not tapped automatically, and a back
     * press posts the event instead of only clearing the route.
     */
    public boolean orderRestored = false;
    /**
     * Set once the connection-error dialog has been shown, so later IOException events show no
     * further dialog.
     */
    public boolean hasRestoredGroup = false;
    public ProductGroupRepository productGroupRepo;
    /**
     * Sent as the pta value, both as a selection arg of the group query and as an extra of the
     * download request.
     */
    public String productGroupTitle;

    /**
     * The scheduler on which startProductLoad delivers the built order.
     */
    public Scheduler productGroupRepository;
    public PtaService calendarStore;
    /**
     * Holds the endHour and endMinute last passed to restartLoader for loader 2. onLoaderReset
     * sets both to -1, so the next restartProductGroupLoader call always restarts.
     */
    public int lastLoaderClass = -1;
    public int lastLoaderMedium = -1;

    /**
     * The pending route lookup started by loadGeography. It is disposed before a newer lookup
     * starts and in onStop.
     */
    public DisposableSingleObserver geographySubscription;

    private static final int LOADER_ID_PREDEFINED = 1;
    private static final int LOADER_ID_DYNAMIC = 2;

    /**
     * Request codes for the from row and the to row. onActivityResult uses them to decide which
     * side of the route to replace.
     */
    private static final int STOP_RESULT_CODE = 1;
    private static final int ZONE_RESULT_CODE = 2;

    /**
     * Values of Message.what handled by the handler built in onCreate.
     */
    private static final int PREDEFINED_MESSAGE = 0;
    private static final int DYNAMIC_MESSAGE = 1;

    private static final String STATE_GEOGRAPHY = "state_geography";
    /**
     * The same key newInstance uses for the order argument, so one key reads the order from both
     * the arguments and the saved state.
     */
    private static final String STATE_ORDER = "extraOrder";
    private static final String STATE_ZONE_NAME = "zonename";
    private static final String STATE_STOP_NAME = "stopname";
    private static final String STATE_ZONE_ID = "zone_ID";
    private static final String STATE_STOP_ID = "stop_ID";
    private static final String STATE_REQUEST_CODE = "requestCode";

    /**
     * Picking a predefined group first clears the route, which also hides the dynamic list and
     * destroys loader 2. The group is then looked up by its row id, the PTAProductGroupTable._id
     * of the cursor.
     */
    public final class PredefinedProductClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> unused, View view, int unused2, long id) {
            SelectTicketFragment.LOG.getClass();
            setGeography(null);
            startProductLoad(SelectTicketFragment.this, id);
        }

    }

    /**
     * Keeps the current route. The row id in the last parameter identifies the group to look up.
     */
    public final class DynamicProductClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long unused) {
            startProductLoad(SelectTicketFragment.this, unused);
        }

    }

    @Override
    @SuppressLint({"HandlerLeak"})
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        LOG.getClass();
        
        // Built from the navigator and preferences. The selection it keeps may already hold an
        // order, which onActivityCreated then applies.
        this.repository = new TicketSelectionAdapter(this.navigator, this.preferences);
        this.handler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                switch (message.what) {
                    // Simulates a tap on the first predefined row, which runs
                    // PredefinedProductClickListener, and sets stackedFlow on the hosting
                    // ProductDefinitionActivity.
                    case 0:
                        if (predefinedProductList.getCount() > 0) {
                            predefinedProductList.performItemClick(predefinedProductList.findViewById((int) predefinedAdapter.getItemId(0)), 0, predefinedAdapter.getItemId(0));
                            ((ProductDefinitionActivity) SelectTicketFragment.this.requireActivity()).stackedFlow = true;
                            return;
                        }

                        return;
                    case 1:
                        if (dynamicProductList.getCount() > 0) {
                            // The position arrives as an Integer in obj when onLoadFinished found
                            // the requested group. A message sent empty uses row 0.
                            int position = (int) (message.obj != null ? (Integer) message.obj : 0);
                            long itemId = dynamicAdapter.getItemId(position);
                            dynamicProductList.performItemClick(dynamicProductList.findViewById((int) itemId), position, itemId);
                            return;
                        }
                        LOG.getClass();
                        return;
                }

            }
        };

        // Both adapters get the same dependencies. Their ticketClass is set in onCreateView once
        // the arguments have been read.
        this.predefinedAdapter = new ProductGroupCursorAdapter(requireContext(), this.navigator, this.preferences, this.productGroupRepo, this.sessionStore, this.calendarStore);
        this.dynamicAdapter = new ProductGroupCursorAdapter(requireContext(), this.navigator, this.preferences, this.productGroupRepo, this.sessionStore, this.calendarStore);

        // reset runs only when the selection cannot build an order, so a selection that can build
        // one is kept for onActivityCreated.
        if (this.repository.buildOrder() == null) {
            this.repository.reset();
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle arguments = this.getArguments();

        // The product class, medium and payment method come only from the arguments, such as the
        // bundle newInstance builds.
        if(arguments == null) {
            throw new IllegalStateException("Missing arguments");
        }

        this.productClassId = arguments.getInt("extraProductClassId", 11);
        this.productMedium = arguments.getInt("extraProductMedium", 4);
        PaymentMethod paymentMethod = (PaymentMethod) arguments.getSerializable("extraPaymentMethod");
        // phase must be set before the initLoader call below, because creating loader 1 reads it
        // as the productClass selection arg.
        this.repository.setChannel(paymentMethod);
        this.repository.phase = this.productClassId;
        this.dynamicAdapter.ticketClass = this.productClassId;
        this.predefinedAdapter.ticketClass = this.productClassId;

        // initLoader reuses an existing loader 1 after recreation instead of querying again.
        this.getLoaderManager().initLoader(LOADER_ID_PREDEFINED, null, this);

        View root = inflater.inflate(R.layout.fragment_select_ticket, container, false);

        this.predefinedProductList = (ListView) root.findViewById(R.id.fst_predefined_product_list);
        this.dynamicProductList = (ListView) root.findViewById(R.id.fst_dynamic_product_list);
        
        ViewGroup dynamicStopContainer = (ViewGroup) root.findViewById(R.id.fst_dynamic_stop_container);
        ViewGroup predefinedProductContainer = (ViewGroup) root.findViewById(R.id.fst_predefined_product_container);

        this.dynamicProductContainer = (ViewGroup) root.findViewById(R.id.fst_dynamic_product_container);
        this.dynamicStopProgress = (ViewGroup) root.findViewById(R.id.fst_dynamic_stop_progress);
        this.fromStopRow = (GenericRowView) root.findViewById(R.id.fst_dynamic_from_button);
        this.toStopRow = (GenericRowView) root.findViewById(R.id.fst_dynamic_to_button);
        
        this.dynamicStopLabel = (TextView) root.findViewById(R.id.fst_dynamic_stop_label);

        this.toStopRow.setOnClickListener(this);
        this.fromStopRow.setOnClickListener(this);

        this.predefinedProductList.setOnItemClickListener(new PredefinedProductClickListener());
        this.dynamicProductList.setOnItemClickListener(new DynamicProductClickListener());

        // The "or" bar shows only when both period kinds are enabled for the class; otherwise each
        // disabled kind's container is hidden. For example, if dynamic is enabled and predefined
        // is not, only the bar and the predefined container disappear.
        if (!this.preferences.isPeriodDynamic(this.productClassId) || !this.preferences.isPeriodPredefined(this.productClassId)) {
            root.findViewById(R.id.fst_or_bar).setVisibility(View.GONE);

            if(!this.preferences.isPeriodDynamic(this.productClassId)) {
                dynamicStopContainer.setVisibility(View.GONE);
            }

            if(!this.preferences.isPeriodPredefined(this.productClassId)) {
                predefinedProductContainer.setVisibility(View.GONE);
            }
        }

        this.predefinedProductList.setAdapter(this.predefinedAdapter);
        this.dynamicProductList.setAdapter(this.dynamicAdapter);

        // An order passed in the arguments is applied at once, which sets orderRestored before any
        // dynamic result arrives.
        Order order = (Order)arguments.getSerializable(STATE_ORDER);
        if(order != null) {
            applyOrder(order);
        }

        return root;
    }

    /**
     * The geography bundle's keys are merged into the arguments at top level, where
     * onActivityCreated looks for extra_stop_from, extra_zone_from, extra_stop_to and
     * extra_zone_to.
     */
    public static SelectTicketFragment newInstance(int productClass, int productMedium, Bundle geography, PaymentMethod paymentMethod, Order order) {
        Bundle arguments = new Bundle();
        arguments.putInt("extraProductClassId", productClass);
        arguments.putInt("extraProductMedium", productMedium);
        if(geography != null) {
            arguments.putAll(geography);
        }

        arguments.putSerializable("extraPaymentMethod", paymentMethod);
        arguments.putSerializable(STATE_ORDER, order);
        SelectTicketFragment fragment = new SelectTicketFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LOG.getClass();
        
        // A saved route takes precedence. Otherwise a route is looked up from the arguments when
        // any of the four keys is present, with each missing key passed as -1.
        if(savedInstanceState != null) {
            this.setGeography((TravelRoute)savedInstanceState.getSerializable(STATE_GEOGRAPHY));
        } else {
            Bundle arguments = this.getArguments();
            if(arguments != null && (arguments.containsKey("extra_stop_from") || arguments.containsKey("extra_zone_from") || arguments.containsKey("extra_stop_to") || arguments.containsKey("extra_zone_to"))) {
                LOG.getClass();
                this.loadGeography(arguments.getInt("extra_stop_from", -1), arguments.getInt("extra_zone_from", -1), arguments.getInt("extra_stop_to", -1), arguments.getInt("extra_zone_to", -1));
            }
        }

        // A saved order takes precedence. With no saved state, the order the selection can already
        // build, if any, is applied.
        if(savedInstanceState != null) {
            LOG.getClass();
            Order order = (Order)savedInstanceState.getSerializable(STATE_ORDER);
            if(order != null) {
                this.applyOrder(order);
            }
        } else {
            LOG.getClass();
            if(this.repository.buildOrder() != null) {
                this.applyOrder(this.repository.buildOrder());
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        LOG.getClass();
        // Registration lasts only from onStart to onStop, so download and selection events are not
        // delivered while the fragment is stopped.
        this.dispatcher.register(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        LOG.getClass();
        // Both adapters reload their calendars on every resume.
        this.predefinedAdapter.reloadCalendars();
        this.dynamicAdapter.reloadCalendars();
    }

    @Override
    public final void onPause() {
        LOG.getClass();
        super.onPause();
    }

    @Override
    public final void onStop() {
        LOG.getClass();
        // Disposing the route lookup keeps its result from calling setGeography after the fragment
        // has stopped.
        if(this.geographySubscription != null && !this.geographySubscription.isDisposed()) {
            this.geographySubscription.dispose();
        }

        this.dispatcher.unregister(this);
        super.onStop();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        LOG.getClass();
        // The order is saved only once a trip has been chosen. geography is saved even when null,
        // and onActivityCreated then passes that null to setGeography, which clears the route.
        if(this.repository.trip != null) {
            outState.putSerializable(STATE_ORDER, this.repository.buildOrder());
        }

        outState.putSerializable(STATE_GEOGRAPHY, this.geography);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.getClass();
        // -1 is Activity.RESULT_OK; any other result code leaves the route unchanged.
        if (resultCode != -1) {
            LOG.getClass();
            return;
        }
        if (data == null || data.getExtras() == null) {
            LOG.getClass();
        } else {
            StopRef fromZone, toZone, fromStop, toStop;
            switch (requestCode) {
                // The from row's result replaces the from stop and zone and keeps the current to
                // side. With no current route, the to side is null.
                case STOP_RESULT_CODE:
                    LOG.getClass();
                    TravelRoute travelRoute = geography;
                    Bundle extras = data.getExtras();
                    toStop = travelRoute == null ? null : travelRoute.getToStop();
                    toZone = travelRoute == null ? null : travelRoute.getToZone();
                    // readStopOrZone returns null for a side whose id or name is missing, and
                    // applyGeography turns that into -1.
                    applyGeography(new TravelRoute(SelectTicketFragment.readStopOrZone(extras, STATE_STOP_ID, STATE_STOP_NAME), SelectTicketFragment.readStopOrZone(extras, STATE_ZONE_ID, STATE_ZONE_NAME), toStop, toZone));
                    break;
                // The to row's result mirrors this: it replaces the to side and keeps the current
                // from stop and zone.
                case ZONE_RESULT_CODE:
                    LOG.getClass();
                    travelRoute = geography;
                    extras = data.getExtras();
                    fromStop = travelRoute == null ? null : travelRoute.getFromStop();
                    fromZone = travelRoute == null ? null : travelRoute.getFromZone();
                    applyGeography(new TravelRoute(fromStop, fromZone, SelectTicketFragment.readStopOrZone(extras, STATE_STOP_ID, STATE_STOP_NAME), SelectTicketFragment.readStopOrZone(extras, STATE_ZONE_ID, STATE_ZONE_NAME)));
                    break;
                default:
                    LOG.getClass();
                    break;
            }

        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_ID_PREDEFINED:
                LOG.getClass();
                // Loader 1 queries the groups whose from and to zone ids are both -1.
                return this.createProductGroupLoader(-1, -1);

            case LOADER_ID_DYNAMIC:
                LOG.getClass();
                // The progress view stays visible until onLoadFinished shows the dynamic list.
                dynamicStopProgress.setVisibility(View.VISIBLE);
                // endHour and endMinute are passed as the from and to zone ids.
                return this.createProductGroupLoader(this.repository.endHour, this.repository.endMinute);

            default:
                throw new IllegalArgumentException("No such loader id " + id);
        }
    }

    @Override
    public final void onLoadFinished(Loader loader, Object result) {
        Cursor data = (Cursor) result;
        switch(loader.getId()) {
            case LOADER_ID_PREDEFINED:
                LOG.getClass();
                predefinedAdapter.swapCursor(data);
                // For product class 14 with no dynamic periods, a single predefined group is
                // picked automatically. The tap is sent through the handler, so it runs after this
                // callback returns.
                if(this.productClassId == 14 && !this.preferences.isPeriodDynamic(14)) {
                    if(predefinedAdapter.getCount() == 1) {
                        this.handler.sendEmptyMessage(PREDEFINED_MESSAGE);
                    }
                }
                break;
            case LOADER_ID_DYNAMIC:
                LOG.getClass();
                // A non-empty dynamic result is shown and may be tapped automatically. An empty
                // result is handled in the else branch further below.
                if (data.getCount() > 0) {
                    dynamicAdapter.swapCursor(data);
                    String startGroup = null;
                    Integer group = null;
                    Bundle args = getArguments();
                    // A group requested by the arguments' extra_product_group is searched for in
                    // the result.
                    if (args != null && args.containsKey("extra_product_group")) {
                        group = (Integer) args.getInt("extra_product_group");
                    }

                    // -1: group not found, -2: group only present in the wrapped cursor
                    int groupPos;
                    // Searches the rows of the shown SortedCursor first, which gives the group's
                    // position there. If the group is not shown, the wrapped cursor is searched,
                    // and a match yields -2. For example, a requested group 42 with shown groupIds
                    // 10 and 42 gives groupPos 1.
                    findGroup:
                    {
                        if (group != null) {
                            int groupId = group;
                            Cursor shownCursor = dynamicAdapter.getCursor();
                            if (shownCursor != null && !shownCursor.isClosed()) {
                                int groupIdColumn = shownCursor.getColumnIndexOrThrow("groupId");
                                for (boolean success = shownCursor.moveToFirst(); success; success = shownCursor.moveToNext()) {
                                    if (groupId == shownCursor.getInt(groupIdColumn)) {
                                        groupPos = shownCursor.getPosition();
                                        break findGroup;
                                    }
                                }

                                Cursor wrappedCursor = ((SortedCursor) shownCursor).getWrappedCursor();
                                for (boolean success = wrappedCursor.moveToFirst(); success; success = wrappedCursor.moveToNext()) {
                                    if (groupId == wrappedCursor.getInt(groupIdColumn)) {
                                        groupPos = -2;
                                        break findGroup;
                                    }
                                }
                            }
                        }
                        groupPos = -1;
                    }

                    int count;
                    // The group exists only in the wrapped cursor. Its name is read from there for
                    // the no-longer-sellable dialog, with an empty name when no row matches, and
                    // nothing is tapped.
                    if (groupPos == -2) {
                        Bundle args2 = getArguments();
                        Integer selectedGroup = null;
                        if (args2 != null && args2.containsKey("extra_product_group")) {
                            selectedGroup = (Integer) Integer.valueOf(args2.getInt("extra_product_group"));
                        }
                        int selectedGroupId = selectedGroup != null ? selectedGroup : 0;

                        Cursor originalCursor = dynamicAdapter.getCursor();
                        if (originalCursor != null && !originalCursor.isClosed()) {
                            Cursor cursor = ((SortedCursor) originalCursor).getWrappedCursor();
                            int count2 = cursor.getColumnIndexOrThrow("groupId");
                            count = cursor.getColumnIndexOrThrow("groupName");

                            for (boolean success = cursor.moveToFirst(); success; success = cursor.moveToNext()) {
                                if (selectedGroupId == cursor.getInt(count2)) {
                                    startGroup = cursor.getString(count);
                                    break;
                                }
                            }
                        }

                        Dialogs.createNoLongerSellableDialog(requireContext(), startGroup == null ? "" : startGroup, new SwitchDismissListener(2, this)).show();
                        return;
                    }

                    // A found group is tapped at its position through message 1 unless an order
                    // was restored. The list's visibility is then left unchanged.
                    if (groupPos != -1 && !this.orderRestored) {
                        Message msg = Message.obtain(this.handler, 1, (int) groupPos);
                        msg.sendToTarget();
                        return;
                    }

                    // A single group is tapped automatically under the same condition.
                    if (this.dynamicAdapter.getCount() == 1 && !this.orderRestored) {
                        this.handler.sendEmptyMessage(DYNAMIC_MESSAGE);
                        return;
                    }

                    // Only when no automatic tap was sent does the list appear and the progress
                    // view disappear.
                    if (this.dynamicAdapter.getCount() > 0) {
                        this.dynamicProductContainer.setVisibility(View.VISIBLE);
                        this.dynamicStopProgress.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    // Empty result: when both zone ids are set and no download is running, the
                    // groups for these zones are downloaded. Loader 2 is destroyed, so the requery
                    // after the download builds a fresh loader instead of keeping this empty
                    // cursor.
                    boolean show = false;
                    TicketSelectionAdapter selection = this.repository;
                    if (selection.endHour != -1 && selection.endMinute != -1) {
                        show = true;
                    }

                    if (show && !loadingGroups) {
                        loadingGroups = true;
                        dynamicProductContainer.setVisibility(View.GONE);
                        getLoaderManager().destroyLoader(LOADER_ID_DYNAMIC);
                        Context ctx = requireContext();
                        String pta = productGroupTitle;
                        int medium = productMedium;
                        TicketSelectionAdapter adapter1 = repository;
                        int ptaClass = adapter1.phase;
                        int zoneFrom = adapter1.endHour;
                        int zoneTo = adapter1.endMinute;
                        org.slf4j.Logger downloadLog = ProductDownloadService.logger;
                        // The extras are pta from productGroupTitle, medium, class from phase, and
                        // the from and to zone ids from endHour and endMinute.
                        ctx.startService(new Intent(ctx, ProductDownloadService.class)
                                .putExtra("pta", pta)
                                .putExtra("medium", medium)
                                .putExtra("class", ptaClass)
                                .putExtra("from", zoneFrom)
                                .putExtra("to", zoneTo));
                        return;
                    }
                    // Without both zone ids, or while a download is running, an empty result
                    // leaves the views unchanged.
                    return;
                }

            default:
        }

    }

    @Override
    public final void onLoaderReset(Loader loader) {
        switch(loader.getId()) {
            case LOADER_ID_PREDEFINED:
                LOG.getClass();
                predefinedAdapter.swapCursor(null);
                break;
            case LOADER_ID_DYNAMIC:
                LOG.getClass();
                dynamicAdapter.swapCursor(null);
                // Clearing the remembered zones makes the next restartProductGroupLoader call
                // restart the loader instead of reusing it.
                this.lastLoaderClass = -1;
                this.lastLoaderMedium = -1;
                break;
            default:
        }

    }

    @Override
    public final boolean onBackPressed() {
        LOG.getClass();
        // With a route set and no restored order, a back press only clears the route; otherwise
        // the event is posted. Every press is reported as handled.
        if(this.geography != null && !this.orderRestored) {
            LOG.getClass();
            setGeography(null);
        } else {
            LOG.getClass();
            this.postEvent();
        }

        return true;
    }

    @Override
    public final void onClick(View view) {
        Integer position = null;
        int id = view.getId();
        Intent intent;
        if(id == R.id.fst_dynamic_from_button) {
            // The from row passes the current to stop's id as argument_arrival_stop. The extra is
            // left out when there is no to stop.
            if(this.geography != null && this.geography.getToStop() != null) {
                position = (Integer) this.geography.getToStop().getId();
            }

            // The request code is sent both as an extra and as the requestCode of
            // startActivityForResult.
            intent = (new Intent(this.getContext(), BusStopActivity.class)).putExtra(STATE_REQUEST_CODE, STOP_RESULT_CODE);
            if(position != null) {
                intent.putExtra("argument_arrival_stop", position);
            }

            startActivityForResult(intent, STOP_RESULT_CODE);
        } else if(id == R.id.fst_dynamic_to_button) {
            // The to row mirrors this, passing the current from stop's id as
            // argument_departure_stop.
            if(this.geography != null && this.geography.getFromStop() != null) {
                position = (Integer)this.geography.getFromStop().getId();
            }

            intent = (new Intent(this.getContext(), BusStopActivity.class)).putExtra(STATE_REQUEST_CODE, ZONE_RESULT_CODE);
            if(position != null) {
                intent.putExtra("argument_departure_stop", position);
            }

            startActivityForResult(intent, ZONE_RESULT_CODE);
        }
    }

    @Subscribe
    public void onSelectionEvent(SelectionEvent event) {
        // Otto calls subscribers on the posting thread, so the route change is posted to the
        // main-thread handler.
        this.handler.post(() -> setGeography(event.route));
    }

    @Subscribe
    public void onResetEvent(ResetEvent event) {
        // A reset clears the route the same way, also on the main thread.
        this.handler.post(() -> setGeography(null));
    }

    /** ProductDownloadService has stored the groups of the chosen zones: the dynamic list is queried again. */
    @Subscribe
    public void onProductDownloadSuccess(event.ProductDownloadSuccess event) {
        this.handler.post(() -> {
            // Clearing the flag before the requery lets a later empty result start another
            // download.
            loadingGroups = false;
            restartProductGroupLoader();
        });
    }

    /** ProductDownloadService could not fetch or store the groups: the loading ends with the dialog for its kind of error. */
    @Subscribe
    public void onProductDownloadError(event.ProductDownloadError event) {
        // The service's blockingGet wraps a checked exception in a RuntimeException.
        Throwable error = event.error instanceof RuntimeException && event.error.getCause() != null ? event.error.getCause() : event.error;
        this.handler.post(() -> {
            loadingGroups = false;
            // No group exists for the chosen stops: a cancelable dialog says so, and
            // OrderDismissListener runs when it closes.
            if (error instanceof ProductGroupRepository.EmptyProductGroupException) {
                android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(requireContext())
                        .setMessage(R.string.dialog_no_product_group_for_stops_relation)
                        .setPositiveButton(R.string.ok, null).setCancelable(true).create();
                dialog.setOnDismissListener(new app.callbacks.OrderDismissListener(1, this));
                dialog.show();
            } else if (error instanceof java.io.IOException) {
                // At most one connection dialog; it closes the ticket screen.
                if (!hasRestoredGroup && getActivity() != null) {
                    Dialogs.createConnectionErrorDialog(getActivity(), preferences.getContactInfo(),
                            new Dialogs.FinishOnDismissListener(getActivity())).show();
                    hasRestoredGroup = true;
                }
            } else {
                // Any other error is logged and shown in an error dialog.
                LOG.error("Unknown error downloading available products", error);
                Dialogs.createErrorDialog(requireContext(), error, new Dialogs.FinishOnDismissListener(getActivity())).show();
            }
        });
    }

    public final void restartProductGroupLoader() {
        int currentType = this.repository.endHour;
        int currentId = this.repository.endMinute;
        // If the zones match the last restart, initLoader keeps the existing loader and its
        // cursor. With new zones, restartLoader discards the loader and queries again, and the
        // zones are remembered. For example, a last pair of 5 and 7 followed by 5 and 8 restarts
        // the loader and records 5 and 8.
        if(this.lastLoaderClass == currentType && this.lastLoaderMedium == currentId) {
            getLoaderManager().initLoader(LOADER_ID_DYNAMIC, null, this);
        } else {
            getLoaderManager().restartLoader(LOADER_ID_DYNAMIC, null, this);
            this.lastLoaderClass = currentType;
            this.lastLoaderMedium = currentId;
        }

    }

    public final CursorLoader createProductGroupLoader(int zoneFrom, int zoneTo) {
        Context context = requireContext();
        RoutePlannerApplication.instance.initModules();

        Uri.Builder builder = ProductGroup.ProductGroupTable.uri("no.lornerix.android.provider")
                .buildUpon()
                .appendPath("joinedprodclass");

        // _id is aliased for CursorAdapter. pta, product class and both zones are bound as
        // selection args, while the medium is written into the SQL text. Rows come in
        // sequence_number order.
        return new CursorLoader(context, builder.build(), new String[] {
                "PTAProductGroupTable._id AS _id",
                "PTAProductGroupTable.groupId as groupId",
                "PTAProductGroupTable.name as groupName",
                "PTAProductGroupTable.customerContractText as customerContractText",
                "productMedium",
                "PTAProductTable.hasIncludedProducts as productHasIncluded",
                "PTAProductGroupTable.saleCalendar as group_sale_calendar"},
                "PTAProductGroupTable.pta=? AND "
                + "PTAProductTable.productClass=? AND "
                + "PTAProductGroupTable.fromZoneId=? AND "
                + "PTAProductGroupTable.toZoneId=? AND "
                + "productMedium=" + this.productMedium,
                new String[] {this.productGroupTitle, Integer.toString(this.repository.phase), Integer.toString(zoneFrom), Integer.toString(zoneTo)},
                "sequence_number ASC"
        );
    }


    public final void setGeography(TravelRoute uh) {
        LOG.getClass();
        this.geography = uh;
        // Clearing sets all eight selection fields to -1 or empty, resets both rows to their own
        // title text, hides the dynamic list and destroys loader 2, so no groups from an earlier
        // route remain.
        if(uh == null) {
            TicketSelectionAdapter selection = this.repository;
            selection.startHour = -1;
            selection.startMinute = -1;
            selection.endHour = -1;
            selection.endMinute = -1;
            selection.startLabel = "";
            selection.endLabel = "";
            selection.startTime = "";
            selection.endTime = "";
            setRowTitle(this.fromStopRow, null, null);
            setRowTitle(this.toStopRow, null, null);
            this.dynamicProductContainer.setVisibility(View.GONE);
            getLoaderManager().destroyLoader(LOADER_ID_DYNAMIC);
        } else {
            // After applyTravelInfo, each row shows the selection's label, or its time when the
            // label is empty.
            this.repository.applyTravelInfo(RouteSegment.fromRoute(uh));
            setRowTitle(this.fromStopRow, this.repository.startLabel, this.repository.startTime);
            setRowTitle(this.toStopRow, this.repository.endLabel, this.repository.endTime);
            boolean show = false;
            TicketSelectionAdapter selection = this.repository;
            // The dynamic query runs only when neither endHour nor endMinute is -1; otherwise only
            // the rows change.
            if(selection.endHour != -1 && selection.endMinute != -1) {
                show = true;
            }

            if(show) {
                this.restartProductGroupLoader();
            }
        }
    }

    public final void applyOrder(Order order) {
        LOG.getClass();
        // orderRestored is set first, so dynamic results from the route loaded below are not
        // tapped automatically.
        this.orderRestored = true;
        // The order's validityType becomes the product class that later group queries use.
        this.repository.phase = (int) order.validityType;
        RouteSegment routeSegment = (RouteSegment) order.travelRange;
        if(routeSegment == null) {
            setGeography(null);
        } else {
            // The route is rebuilt asynchronously from the segment's four ids, and setGeography
            // runs when the lookup succeeds.
            this.loadGeography((int)routeSegment.stopIdFrom, (int)routeSegment.zoneIdFrom, (int)routeSegment.stopIdTo, (int)routeSegment.zoneIdTo);
        }

    }

    // reads a stop or zone id and its name; null when either is missing
    public static StopRef readStopOrZone(Bundle data, String numberKey, String stringKey) {
        if(data.containsKey(numberKey) && data.containsKey(stringKey)) {
            Integer uid = data.getInt(numberKey);
            String name = data.getString(stringKey);
            return new StopRef(name, uid);
        }

        return null;
    }

    /**
     * Only ids are kept: each missing stop or zone becomes -1, and the full route is looked up
     * again. The geography set afterwards comes from that lookup, not from geo.
     */
    public final void applyGeography(TravelRoute geo) {
        LOG.getClass();
        StopRef fromStop = geo.getFromStop();
        int fromStopId = fromStop == null ? -1 : fromStop.getId();
        StopRef fromZone = geo.getFromZone();
        int fromZoneId = fromZone == null ? -1 : fromZone.getId();
        StopRef toStop = geo.getToStop();
        int toStopId = toStop == null ? -1 : toStop.getId();
        StopRef toZone = geo.getToZone();
        int toZoneId = toZone == null ? -1 : toZone.getId();
        this.loadGeography(fromStopId, fromZoneId, toStopId, toZoneId);
    }

    public final void loadGeography(int stopIdFrom, int zoneIdFrom, int stopIdTo, int zoneIdTo) {
        LOG.getClass();

        ContentResolver cr = requireContext().getContentResolver();

        // Only the newest lookup may set the geography, so any pending lookup is disposed first.
        if(geographySubscription != null && !geographySubscription.isDisposed()) {
            geographySubscription.dispose();
        }

        DisposableSingleObserver subscriber = new DisposableSingleObserver() {
            @Override
            public final void onSuccess(Object result) {
                TravelRoute travelRoute = (TravelRoute) result;
                SelectTicketFragment.LOG.getClass();
                SelectTicketFragment.this.setGeography(travelRoute);
            }

            // A failed lookup leaves the current geography unchanged.
            @Override
            public final void onError(Throwable e) {
                LOG.getClass();
            }
        };
        // The result is delivered on the main thread, where setGeography updates views and
        // loaders.
        StopSearchAdapter2.createDataStream(cr, stopIdFrom, zoneIdFrom, stopIdTo, zoneIdTo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        this.geographySubscription = subscriber;
    }

    /**
     * Uses the main title first, then the secondary one. When both are null or empty, the row's
     * text view falls back to titleText, or to "" when that is null. For example, an empty label
     * with the time "08:15" shows "08:15".
     */
    public static void setRowTitle(GenericRowView row, String mainTitle, String secondaryTitle) {
        if (mainTitle != null && !mainTitle.isEmpty()) {
            row.setTitle(mainTitle);
        } else if (secondaryTitle != null && !secondaryTitle.isEmpty()) {
            row.setTitle(secondaryTitle);
        } else {
            String title = row.titleText;
            if (title == null) {
                title = "";
            }

            row.titleView.setText(title);
        }
    }

    public static void startProductLoad(SelectTicketFragment tFragment, long id) {
        ProductGroupRepository productGroupRepo = tFragment.productGroupRepo;
        int productMedium = tFragment.productMedium;
        // ProductGroupQueryTask looks up the group for the row id and medium; the trailing 0 is
        // passed as given.
        Maybe complete = Maybe.fromCallable(new ProductGroupQueryTask(productGroupRepo, id, productMedium, 0));

        // The query runs on the repository's IO scheduler.
        Maybe fromComplete = complete.subscribeOn(productGroupRepo.getIoScheduler());
        // The first element of the Pair is the group, which orderForGroup turns into an order. The
        // order is delivered on the fragment's productGroupRepository scheduler.
        Maybe d = fromComplete.map(found -> tFragment.orderForGroup((ProductGroup) ((kotlin.Pair) found).getFirst())).observeOn(tFragment.productGroupRepository);
        SwitchingHandler switchingHandler = new SwitchingHandler(1, tFragment);
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(1);
        ProductGroupNotFoundAction error = new ProductGroupNotFoundAction();
        // SwitchingHandler receives the order, CallbackDispatcher receives errors, and
        // ProductGroupNotFoundAction handles a lookup that finds nothing.
        Disposable onSubscription = d.subscribe(switchingHandler, callbackDispatcher::accept, error);
        // The subscription is kept in destroyDisposables.
        tFragment.destroyDisposables.add(onSubscription);
    }

    /**
     * The order for a product group picked from either list: the group becomes the selection's
     * trip, together with the route, product class and payment method chosen on this screen.
     */
    public final Order orderForGroup(ProductGroup group) {
        TicketSelectionAdapter selection = this.repository;
        selection.trip = group;
        selection.sessionId = group.groupId;
        // With the trip now set, onSaveInstanceState will also save this selection's order.
        return selection.buildOrder();
    }
}
