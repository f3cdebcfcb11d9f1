package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.RoutePlannerApplication;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Proxy;
import no.priteria.routeplanner.common.activity.BusStopActivity;
import no.priteria.routeplanner.common.activity.DeparturesActivity;
import no.priteria.routeplanner.common.activity.DirectionSelectorActivity;
import no.priteria.routeplanner.common.activity.ListSelectorActivity;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.StationGroup;
import org.robolectric.shadows.ShadowActivity;
import no.priteria.routeplanner.common.fragment.FavouritesFragment;
import no.priteria.routeplanner.common.fragment.NearbyFragment;
import androidx.recyclerview.widget.RecyclerView;
import no.ralmelin.android.activity.DataGrafikkActivity;
import no.ralmelin.android.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** J24-J27, J31-J34: the route planner as the ticket app's drawer reaches it, against the stand-in journey planner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RoutePlannerTest.DeviceLocation.class, RoutePlannerTest.XmlOnTheJdk.class, RoutePlannerTest.WidgetHost.class})
public class RoutePlannerTest extends JourneyPlannerTest {
    /**
     * The device's fused location provider: answers a one-time request and the last location with the fix the phone's
     * LocationManager holds (none until a test sets one), as a phone with Play services would.
     */
    @Implements(LocationServices.class)
    public static class DeviceLocation {
        @Implementation
        public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            return getFusedLocationProviderClient((Context) activity);
        }

        @Implementation
        public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        if (method.getName().equals("getCurrentLocation") || method.getName().equals("getLastLocation")) {
                            // The device of this run (the route planner keeps its client for the process).
                            LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
                            return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                        }
                        return method.getReturnType() == com.google.android.gms.tasks.Task.class ? Tasks.forResult(null) : null;
                    });
        }
    }

    /**
     * android.util.Xml.parse of the host: the phone's parser (Expat) is native code that Robolectric does not ship, so
     * the same SAX events come from the JDK's parser (namespace-aware, as the app's handlers read localName).
     */
    @Implements(android.util.Xml.class)
    public static class XmlOnTheJdk {
        @Implementation
        public static void parse(java.io.InputStream in, android.util.Xml.Encoding encoding, org.xml.sax.ContentHandler handler)
                throws java.io.IOException, org.xml.sax.SAXException {
            try {
                javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newDefaultInstance();
                factory.setNamespaceAware(true);
                org.xml.sax.XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(handler);
                org.xml.sax.InputSource source = new org.xml.sax.InputSource(in);
                source.setEncoding(encoding.name().replace('_', '-'));
                reader.parse(source);
            } catch (javax.xml.parsers.ParserConfigurationException e) {
                throw new org.xml.sax.SAXException(e);
            }
        }
    }

    /**
     * The home screen's widget host (the system's part of AppWidgetManager.notifyAppWidgetViewDataChanged): binds the
     * widget list's RemoteViewsService as the list's remote adapter names it, lets its factory reload (see LOADER)
     * and shows the factory's rows in the launcher's list.
     */
    @Implements(android.appwidget.AppWidgetManager.class)
    public static class WidgetHost extends org.robolectric.shadows.ShadowAppWidgetManager {
        /** Null views (a provider dropping its widget's views before new ones) leave the shown views for the next. */
        @Implementation
        protected void updateAppWidget(int appWidgetId, android.widget.RemoteViews views) {
            if (views != null) super.updateAppWidget(appWidgetId, views);
        }

        /** The launcher's loader: one reload at a time, each run on the main thread after what the last one sent (Robolectric
         *  shares one pending result per receiver, so ordered broadcasts sent at once to the widget would cross). */
        static final java.util.concurrent.ExecutorService LOADER = java.util.concurrent.Executors.newSingleThreadExecutor();

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
            notifyAppWidgetViewDataChanged(new int[]{appWidgetId}, viewId);
        }

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            for (int appWidgetId : appWidgetIds) {
                View widget = getViewFor(appWidgetId);
                android.widget.AbsListView list = widget == null ? null : widget.findViewById(viewId);
                if (list == null || list.getAdapter() == null) continue;
                com.android.internal.widget.IRemoteViewsFactory factory;
                if (list.getAdapter() instanceof Rows) {
                    factory = ((Rows) list.getAdapter()).factory;
                } else {
                    Intent bind = ((android.widget.RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
                    try {
                        android.widget.RemoteViewsService service = (android.widget.RemoteViewsService) Robolectric
                                .buildService(Class.forName(bind.getComponent().getClassName()).asSubclass(android.app.Service.class), bind)
                                .create().get();
                        factory = com.android.internal.widget.IRemoteViewsFactory.Stub.asInterface(service.onBind(bind));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
                LOADER.execute(() -> {
                    java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                        try {
                            factory.onDataSetChanged();
                            list.setAdapter(new Rows(factory));
                        } catch (android.os.RemoteException e) {
                            throw new IllegalStateException(e);
                        } finally {
                            done.countDown();
                        }
                    });
                    try {
                        done.await(15, java.util.concurrent.TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                });
            }
        }

        /** The launcher's list over the factory's rows. */
        static class Rows extends android.widget.BaseAdapter {
            final com.android.internal.widget.IRemoteViewsFactory factory;

            Rows(com.android.internal.widget.IRemoteViewsFactory factory) {
                this.factory = factory;
            }

            @Override
            public int getCount() {
                try {
                    return factory.getCount();
                } catch (android.os.RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                try {
                    return factory.getViewAt(position).apply(parent.getContext(), parent);
                } catch (android.os.RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    static void deviceAt(double lat, double lon) {
        RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    /** The ticket app's main screen of a registered user, with the operator's configuration loaded. */
    static MainActivity mainScreen() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        app.settings.prefs.edit().putInt("ProfileId", 5001).commit();
        app.settings.enabled = true;
        app.component().configManager().loadConfiguration().blockingGet();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the drawer item of the route planner on the main screen and starts the screen it routes to. */
    static Activity openFromDrawer(int item) throws Exception {
        MainActivity main = mainScreen();
        assertTrue(main.navigationView.getMenu().findItem(item).isVisible());
        main.navigationView.getMenu().performIdentifierAction(item, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        return DevMain.Launch.start(next);
    }

    /** Steps the program until the condition holds (AsyncTasks run on their own threads), at most 15 s. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) DevMain.Launch.step(500);
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void drawerOpensRoutePlannerHostWithNearbyStops() throws Exception {
        deviceAt(63.4310, 10.3960); // a few steps from Torget
        Activity host = openFromDrawer(R.id.nav_datagrafikk_departures);
        assertTrue(host instanceof DataGrafikkActivity);
        Fragment shown = ((DataGrafikkActivity) host).getSupportFragmentManager().findFragmentById(DataGrafikkActivity.fragmentContainerId);
        assertTrue(shown instanceof NearbyFragment);
        ListView list = ((NearbyFragment) shown).getListView();
        waitFor(() -> list.getAdapter() != null);
        // Torget, then Stasjonen and the others within 2.5 km, nearest first; Fjellgarden is too far.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Torget", ((StationGroup) list.getAdapter().getItem(0)).getName());

        // A tap opens the stop group's departure board with the departures of both its platforms.
        shadowOf(list).performItemClick(0);
        Intent board = shadowOf(host).getNextStartedActivity();
        BusStopActivity busStop = (BusStopActivity) DevMain.Launch.start(board);
        ViewGroup rows = busStop.findViewById(R.id.view_next_departure);
        waitFor(() -> rows.getChildCount() > 0);
        String shownTexts = texts(rows);
        assertTrue(shownTexts, shownTexts.contains("3") && shownTexts.contains("7"));
    }

    @Test
    public void withoutLocationNearbyListStaysEmpty() throws Exception {
        Activity host = openFromDrawer(R.id.nav_datagrafikk_departures);
        NearbyFragment nearby = (NearbyFragment) ((DataGrafikkActivity) host).getSupportFragmentManager()
                .findFragmentById(DataGrafikkActivity.fragmentContainerId);
        DevMain.Launch.step(1000);
        assertNull(nearby.getListView().getAdapter());
    }

    /** Another app's SHOW_DEPARTURES / SHOW_BUS_STOP intent, resolved through the manifest as the system does. */
    static Activity external(String action, String stopName) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ((RoutePlannerApplication) app).component().configManager().loadConfiguration().blockingGet(); // the running app
        Intent show = new Intent("no.priteria.routeplanner." + action).putExtra("extraStopName", stopName);
        show.setClassName(app, app.getPackageManager().resolveActivity(show, 0).activityInfo.name);
        return DevMain.Launch.start(show);
    }

    @Test
    public void externalIntentShowsDeparturesOfNamedStopAndCancelsUnknownStop() throws Exception {
        DeparturesActivity board = (DeparturesActivity) external("intent.SHOW_DEPARTURES", "Fjellgarden");
        ViewGroup rows = board.findViewById(R.id.view_next_departure);
        waitFor(() -> rows.getChildCount() > 0);
        assertTrue(texts(rows), texts(rows).contains("40"));

        Activity unknown = external("intent.SHOW_BUS_STOP", "Ukjent holdeplass");
        waitFor(unknown::isFinishing);
        assertTrue(unknown.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());
    }

    @Test
    @org.robolectric.annotation.experimental.LazyApplication(org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON)
    public void coldStartFromAnotherAppBeforeTheConfigurationShowsTheBoard() throws Exception {
        server.stop(); // the ticketing backend is out of reach: the process starts for the intent without its configuration
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent show = new Intent("no.priteria.routeplanner.intent.SHOW_BUS_STOP").putExtra("extraStopName", "Torget");
            show.setClassName(app, app.getPackageManager().resolveActivity(show, 0).activityInfo.name);
            BusStopActivity board = (BusStopActivity) DevMain.Launch.start(show);
            ViewGroup rows = board.findViewById(R.id.view_next_departure);
            waitFor(() -> rows.getChildCount() > 0);
            assertTrue(texts(rows), texts(rows).contains("3"));
        } finally {
            server.start(8081);
        }
    }

    @Test
    public void platformAndLineFilterNarrowsTheDepartureBoard() throws Exception {
        ((RoutePlannerApplication) RuntimeEnvironment.getApplication()).component().configManager().loadConfiguration().blockingGet();
        BusStopActivity board = (BusStopActivity) DevMain.Launch.start(
                IntentUtil.getBusStopIntent(RuntimeEnvironment.getApplication(), "Torget"));
        waitFor(() -> board.getStation() instanceof StationGroup);
        assertEquals(2, ((StationGroup) board.getStation()).getStations().size());
        // The header's filter button: Torget has two platforms, so a platform is chosen first.
        board.findViewById(R.id.direction_selector_button).performClick();
        ShadowActivity.IntentForResult toDirection = shadowOf(board).getNextStartedActivityForResult();
        DirectionSelectorActivity direction = (DirectionSelectorActivity) DevMain.Launch.start(toDirection.intent);
        ListView platforms = direction.findViewById(R.id.direction_selector_list);
        shadowOf(platforms).performItemClick(0); // platform A
        ShadowActivity.IntentForResult toLines = shadowOf(direction).getNextStartedActivityForResult();
        ListSelectorActivity lines = (ListSelectorActivity) DevMain.Launch.start(toLines.intent);
        ListView lineList = lines.findViewById(R.id.line_selector_list);
        assertEquals(3, lineList.getAdapter().getCount()); // all lines, 3, 7
        shadowOf(lineList).performItemClick(2); // line 7 only
        shadowOf(lines).clickMenuItem(R.id.line_selector_select);
        assertTrue(lines.isFinishing());

        // The choice goes back through the platform screen to the board, which opens the filtered board.
        shadowOf(direction).receiveResult(toLines.intent, shadowOf(lines).getResultCode(), shadowOf(lines).getResultIntent());
        assertTrue(direction.isFinishing());
        shadowOf(board).receiveResult(toDirection.intent, shadowOf(direction).getResultCode(), shadowOf(direction).getResultIntent());
        BusStopActivity filtered = (BusStopActivity) DevMain.Launch.start(shadowOf(board).getNextStartedActivity());
        ViewGroup rows = filtered.findViewById(R.id.view_next_departure);
        waitFor(() -> rows.getChildCount() > 0);
        assertTrue(texts(rows), texts(rows).contains("7 Havna") && !texts(rows).contains("3 Stasjonen"));
        assertTrue(journeyPlanner.requests().stream().anyMatch(r -> r.contains("from=16010001") && r.contains("linjer=7")));
    }

    @Test
    public void starredStopIsListedInFavourites() throws Exception {
        // No favourites yet: the drawer's favourites page shows its empty text.
        DataGrafikkActivity host = (DataGrafikkActivity) openFromDrawer(R.id.nav_datagrafikk_favorites);
        Fragment page = host.getSupportFragmentManager().findFragmentById(DataGrafikkActivity.fragmentContainerId);
        assertTrue(page instanceof FavouritesFragment);
        RecyclerView list = page.getView().findViewById(R.id.favorites_recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.empty_view).getVisibility());

        // The star on a departure board stores the stop group in the serialized favourites file.
        BusStopActivity board = (BusStopActivity) DevMain.Launch.start(IntentUtil.getBusStopIntent(host, "Stasjonen"));
        waitFor(() -> board.getStation() instanceof StationGroup);
        androidx.appcompat.widget.Toolbar toolbar = board.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_favourite, 0));
        assertTrue(new java.io.File(board.getFilesDir(), "favourites.ser").exists());

        host.onResume(); // back on the favourites page
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertTrue(texts(list), texts(list).contains("Stasjonen"));
    }

    @Test
    public void stopSearchSuggestionOpensThatStopsBoard() throws Exception {
        deviceAt(63.4310, 10.3960);
        DataGrafikkActivity host = (DataGrafikkActivity) openFromDrawer(R.id.nav_datagrafikk_departures);
        // Typing in the search box: the system asks the suggestions provider of the searchable configuration.
        android.content.ContentResolver resolver = host.getContentResolver();
        android.net.Uri suggest = android.net.Uri.parse("content://no.lornerix.android.provider.datagrafikk/"
                + android.app.SearchManager.SUGGEST_URI_PATH_QUERY);
        try (android.database.Cursor none = resolver.query(suggest, null, " ?", new String[]{"xyz"}, null)) {
            assertEquals(0, none.getCount());
        }
        android.database.Cursor found = resolver.query(suggest, null, " ?", new String[]{"stas"}, null);
        assertTrue(found.moveToFirst());
        assertEquals("Stasjonen", found.getString(found.getColumnIndexOrThrow("suggest_text_1")));

        // Picking it: the system hands the suggestion's query and extra data to the (single-top) host screen.
        Intent picked = new Intent("no.priteria.routeplanner.intent.action.SEARCH_SUGGESTION_SELECTED")
                .putExtra(android.app.SearchManager.QUERY, found.getString(found.getColumnIndexOrThrow("suggest_intent_query")))
                .putExtra(android.app.SearchManager.EXTRA_DATA_KEY, found.getString(found.getColumnIndexOrThrow("suggest_intent_extra_data")));
        found.close();
        host.onNewIntent(picked);
        Intent[] board = new Intent[1];
        waitFor(() -> (board[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(BusStopActivity.class.getName(), board[0].getComponent().getClassName());
        assertEquals("Stasjonen", ((StationGroup) board[0].getSerializableExtra("stationGroup")).getName());
    }

    @Test
    public void equalStopsAndStopGroupsHashAlike() {
        com.google.android.gms.maps.model.LatLng at = new com.google.android.gms.maps.model.LatLng(63.52, 10.6);
        // The same stop found at another distance and place, and the same group once it holds its stops: equal, so one entry.
        no.priteria.routeplanner.model.Station near = new no.priteria.routeplanner.model.Station("160200", "Fjellgarden", at, 120);
        no.priteria.routeplanner.model.Station far = new no.priteria.routeplanner.model.Station("160200", "Fjellgarden",
                new com.google.android.gms.maps.model.LatLng(63.53, 10.7), 900, "40,41", null);
        StationGroup group = new StationGroup("Fjellgarden", "160200", at), withStops = new StationGroup("Fjellgarden", "160200", at);
        withStops.addStation(near);
        assertTrue(near.equals(far) && group.equals(withStops));
        assertEquals(1, new java.util.HashSet<>(java.util.List.of(near, far)).size());
        assertEquals(1, new java.util.HashSet<>(java.util.List.of(group, withStops)).size());
    }

    @Test
    public void widgetIsConfiguredWithAFavouriteStop() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ((RoutePlannerApplication) app).component().configManager().loadConfiguration().blockingGet();
        StationGroup fjellgarden = new StationGroup("Fjellgarden", "160200", new com.google.android.gms.maps.model.LatLng(63.52, 10.6));
        no.priteria.routeplanner.common.data.DataManager.getInstance().addFavourite(app, fjellgarden);
        // The user places the widget: the launcher binds an id and opens the configuration screen.
        android.appwidget.AppWidgetManager widgets = android.appwidget.AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(widgets).createWidget(no.priteria.routeplanner.common.provider.FavouriteStopWidget.class,
                R.layout.widget_favourite_stop);
        new android.appwidget.AppWidgetHostView(app).addView(shadowOf(widgets).getViewFor(widgetId)); // on the home screen
        Intent configure = new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        configure.setClassName(app, app.getPackageManager().resolveActivity(configure, 0).activityInfo.name);
        Activity config = DevMain.Launch.start(configure);
        RecyclerView favourites = config.findViewById(R.id.favorites_recycler_view);
        favourites.measure(0, 0);
        favourites.layout(0, 0, 1000, 1000);
        favourites.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        DevMain.Launch.step(100);
        View widget = shadowOf(widgets).getViewFor(widgetId);
        assertTrue(texts(widget), texts(widget).contains("Fjellgarden"));
        // The widget's list: the departures of its stop (line 40 to Stasjonen), fetched by the list service's factory.
        ListView rows = widget.findViewById(R.id.widget_departure_list);
        waitFor(() -> rows.getAdapter() instanceof WidgetHost.Rows);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertTrue(texts(rows), texts(rows).contains("40 Stasjonen"));
        // The data manager's favourites outlive the test (a static); the other tests start without this one.
        no.priteria.routeplanner.common.data.DataManager.getInstance().removeFavourite(app, fjellgarden);
        // Its favourite removed, the widget shows only the message.
        String removed = app.getString(R.string.favourite_deleted) + "|";
        waitFor(() -> texts(widget).equals(removed));
        assertEquals(removed, texts(widget));
    }

    @Test
    public void stopWithoutDeparturesSaysSoAndClosesTheBoard() throws Exception {
        ((RoutePlannerApplication) RuntimeEnvironment.getApplication()).component().configManager().loadConfiguration().blockingGet();
        BusStopActivity board = (BusStopActivity) DevMain.Launch.start(
                IntentUtil.getBusStopIntent(RuntimeEnvironment.getApplication(), "Badeplassen"));
        // The latest dialog, once it is shown with its text (a dialog the start shows may come first).
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && board.getString(R.string.no_trips_found).equals(((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                        .findViewById(android.R.id.message)).getText().toString()));
        android.app.Dialog none = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(board.getString(R.string.no_trips_found), ((TextView) none.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, ((ViewGroup) board.findViewById(R.id.view_next_departure)).getChildCount());
        ((androidx.appcompat.app.AlertDialog) none).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        DevMain.Launch.step(100);
        assertTrue(board.isFinishing());
    }
}
