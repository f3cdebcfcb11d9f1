/*
 * Central data access point for the app. It is a process-wide singleton that must be set up
 * through init before getInstance is used. Most lookups go synchronously through DataParser, and
 * any failure is rethrown as DataException. Live bus positions go through a Retrofit client and
 * are delivered asynchronously to a listener. It also keeps favourites in memory and in a private
 * serialized file, refreshing the home-screen widget on every store. Default values, global
 * notifications and the last stop search result are cached in fields, which later calls read.
 */
package no.priteria.routeplanner.common.data;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.listener.WebSocketBusListener;
import no.priteria.routeplanner.common.provider.FavouriteStopWidget;
import no.priteria.routeplanner.common.task.FetchingDefaultValuesTask;
import no.priteria.routeplanner.common.task.FetchingGlobalNotificationsTask;
import no.priteria.routeplanner.model.BusInMap;
import no.priteria.routeplanner.model.DefaultValues;
import no.priteria.routeplanner.model.DepartureResult;
import no.priteria.routeplanner.model.GeometryResult;
import no.priteria.routeplanner.model.GlobalNotificationsResult;
import no.priteria.routeplanner.model.Line;
import no.priteria.routeplanner.model.NegotiateResponse;
import no.priteria.routeplanner.model.Note;
import no.priteria.routeplanner.model.RouteDetailResult;
import no.priteria.routeplanner.model.RoutePlannerInfo;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;
import no.priteria.routeplanner.model.Trip;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

public class DataManager implements FetchingDefaultValuesTask.FetchingDefaultValuesCallback, GlobalNotifications {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "DataManager";

    /**
     * Private app file holding the serialized favourites list; it is read lazily by getFavourites
     * and written by storeObjectList.
     */
    private static final String FILE_FAVOURITES = "favourites.ser";

    /**
     * Age limit for cached global notifications: 60 * 60 * 1000 milliseconds, one hour.
     */
    private static final long MILLIS_IN_HOUR = 3600000;

    /**
     * Upper bound on stored list length; storeObjectList trims any longer list to this many
     * entries before writing.
     */
    private static final int STORED_LIST_SIZE_LIMIT = 20;

    /**
     * Single shared instance, created by the first init call and returned by getInstance.
     */
    private static DataManager sInstance;

    /**
     * Base URL passed to DataParser at construction; it is kept only so getBaseUrl can return it.
     */
    private String baseUrl;

    /**
     * Retrofit-generated client for the live bus endpoints used by loadInitialBusInMapList and
     * negotiateBusInMapWS.
     */
    private BusInMapApi busInMapApi;

    private DataParser dataParser;

    /**
     * In-memory favourites cache, null until getFavourites first loads it; callers receive this
     * same list, so changing what they get back changes the cache.
     */
    private List<Object> favouritesObjectList;

    private DefaultValues defaultValues;

    /**
     * Last global notifications result. It stays null until set, and its timestamp drives the
     * one-hour refresh check.
     */
    private GlobalNotificationsResult globalNotificationsResult;

    /**
     * Stations from the most recent getStopsByQuery call, which getQueryStation searches; it is
     * null until a query succeeds.
     */
    private List<StationGroup> lastSearchResult;

    /**
     * Private so that instances come only from init, which also runs setup afterwards.
     */
    private DataManager(final Context context, final String baseUrl) {
        dataParser = new DataParser(context, baseUrl);
        this.baseUrl = baseUrl;

        // The date pattern has no time zone part, so timestamps in bus responses are parsed in the
        // device's default zone.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // The interceptor is attached to the single OkHttpClient, so every bus-in-map request goes
        // through it.
        okHttpBuilder.addInterceptor(new UserAgentInterceptor(context));
        OkHttpClient client = okHttpBuilder.build();

        // The host comes from a string resource and is always prefixed with https, independent of
        // the baseUrl used by DataParser.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://" + context.getString(R.string.bus_in_map_hostname))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
        this.busInMapApi = retrofit.create(BusInMapApi.class);
    }

    /**
     * Moves an object to the front of the list, most recent first. Only Station, StationGroup,
     * Trip and RoutePlannerInfo are accepted; any other type is silently ignored. An existing
     * equal entry is removed first, so re-adding A to [B, A, C] gives [A, B, C] rather than a
     * duplicate.
     */
    private void addObject(final Object object, List<Object> list) {
        if (object instanceof Station
                || object instanceof StationGroup
                || object instanceof Trip
                || object instanceof RoutePlannerInfo) {

            if (list == null) {
                list = new ArrayList<Object>();
            } else {
                // remove relies on equals, so each type's equality decides what counts as the same
                // entry.
                list.remove(object);
            }
            list.add(0, object);
        }
    }

    /**
     * Linear search of the favourites for a Station whose name equals id, not its identifier; it
     * returns the first match or null.
     */
    private Station findFavouriteStation(final Context context, final String id) {
        Station foundStop = null;
        List<Object> objectList = getFavourites(context);
        // getFavourites never returns null, so iterating without a null check is fine.
        for (final Object next : objectList) {
            if (next instanceof Station) {
                final Station stop = (Station) next;
                if (stop.getName().equals(id)) {
                    foundStop = stop;
                    break;
                }
            }
        }
        return foundStop;
    }

    /**
     * Same as findFavouriteStation but for StationGroup entries, matched by name and returning
     * null when none matches.
     */
    private StationGroup findFavouriteStationGroup(final Context context, final String id) {
        StationGroup foundStop = null;
        List<Object> objectList = getFavourites(context);
        for (final Object next : objectList) {
            if (next instanceof StationGroup) {
                final StationGroup stop = (StationGroup) next;
                if (stop.getName().equals(id)) {
                    foundStop = stop;
                    break;
                }
            }
        }
        return foundStop;
    }

    /**
     * Wraps a Date in a Calendar in the default time zone, as DataParser.parseDepartures takes a
     * Calendar.
     */
    private Calendar getCalendar(final Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Moves to the start of the next day by adding one day, then setting hour and minute to zero.
     * For example, 14:30 on day D becomes 00:00 on day D+1; seconds and milliseconds are left as
     * they were.
     */
    private Calendar getCalendarMidnight(final Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        return calendar;
    }

    /**
     * Deserializes a list from a private app file and never returns null. A missing file is the
     * normal first-run case and is not logged, while any other failure is logged. Both cases fall
     * back to a new empty list.
     */
    @SuppressWarnings("unchecked")
    private List<Object> getObjectList(final Context context, final String fileName) {

        ObjectInputStream objectInputStream = null;
        List<Object> objectList;

        try {
            objectInputStream = new ObjectInputStream(context.openFileInput(fileName));
            objectList = (List<Object>) objectInputStream.readObject();
        } catch (final FileNotFoundException e) {
            objectList = null;
        } catch (final Exception e) {
            objectList = null;
            Log.e(TAG, "Got Exception while trying to deserialize recent list from the file [" + fileName + "].", e);
        } finally {
            // Closed in finally so the stream is released even when readObject throws.
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (final IOException e1) {
                    // NOP
                }
            }
        }
        if (objectList == null) {
            objectList = new ArrayList<Object>();
        }
        return objectList;
    }

    /**
     * Fails fast with a RuntimeException when init has not yet been called.
     */
    public static DataManager getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("DataManager not inited");
        }
        return sInstance;
    }

    /**
     * Convenience overload that takes the base URL from the base_url string resource.
     */
    public static void init(final Context context) {
        init(context, context.getString(R.string.base_url));
    }

    /**
     * Only the first call has an effect. Later calls, even with a different baseUrl, return
     * without change, and setup runs exactly once per process.
     */
    public static void init(final Context context, String baseUrl) {
        if (sInstance == null) {
            sInstance = new DataManager(context, baseUrl);
            sInstance.setup();
        }
    }

    /**
     * Outdated when nothing is cached or the cached timestamp is more than an hour old. For
     * example, a result stamped at T is still current at T + 3600000 ms and outdated at T +
     * 3600001 ms.
     */
    private boolean isGlobalNotificationsOutdated() {
        return globalNotificationsResult == null || globalNotificationsResult.getGlobalNotificationsTimestamp() + MILLIS_IN_HOUR < System.currentTimeMillis();
    }

    /**
     * Drops a station group only when its name equals the one kept just before it, so only
     * consecutive duplicates go. A, A, B, A becomes A, B, A. The list must support
     * Iterator.remove.
     */
    private void removeDuplicateStops(List<StationGroup> stationGroups) {
        StationGroup prevStation = null;
        for (Iterator<StationGroup> stationGroupListIterator = stationGroups.iterator(); stationGroupListIterator.hasNext(); ) {
            StationGroup station = stationGroupListIterator.next();
            if (prevStation != null && station.getName().equals(prevStation.getName())) {
                stationGroupListIterator.remove();
            } else {
                prevStation = station;
            }
        }
    }

    /**
     * Starts both background fetches at once. The default values task reports back to this
     * instance through fetchedDefaultValues, while the notifications task gets no reference from
     * here.
     */
    private void setup() {
        new FetchingDefaultValuesTask(this).execute();
        new FetchingGlobalNotificationsTask().execute();
    }

    /**
     * Trims the caller's list in place to the first STORED_LIST_SIZE_LIMIT entries, the most
     * recent ones given addObject's ordering, then serializes it; a list of 23 keeps its first 20.
     * Write failures are only logged, and the widget is refreshed either way.
     */
    private void storeObjectList(final Context context, List<Object> objectList, final String fileName) {
        ObjectOutputStream objectOutputStream;
        try {
            if (objectList.size() >= STORED_LIST_SIZE_LIMIT) {
                objectList.size();
                // Trim the caller's list in place so the cached list matches what is stored
                List<Object> trimmedList = new ArrayList<Object>(objectList.subList(0, STORED_LIST_SIZE_LIMIT));
                objectList.clear();
                objectList.addAll(trimmedList);
            }

            objectOutputStream = new ObjectOutputStream(context.openFileOutput(FILE_FAVOURITES, Context.MODE_PRIVATE));
            objectOutputStream.writeObject(objectList);
            objectOutputStream.close();
        } catch (final FileNotFoundException e) {
            Log.e(TAG, "Got FileNotFoundException while trying to store object list.", e);
        } catch (final IOException e) {
            Log.e(TAG, "Got IOException while trying to object store object listf.", e);
        }
        updateWidget(context);
    }

    /**
     * Broadcasts a widget update carrying the ids of every placed FavouriteStopWidget, so all
     * instances redraw from the stored favourites.
     */
    private void updateWidget(final Context context) {
        Intent intent = new Intent(context, FavouriteStopWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), FavouriteStopWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /**
     * Adds to the cached list, then writes and refreshes the widget. Objects of unsupported types
     * leave the list unchanged, but the write and widget refresh still happen.
     */
    public void addFavourite(final Context context, final Object object) {
        List<Object> objectList = getFavourites(context);
        addObject(object, objectList);
        storeFavouritesList(context, objectList);
    }

    /**
     * Re-fetches notifications only once the cache has expired, so callers may call this often.
     */
    @Override
    public void checkUpdateGlobalNotifications() {
        if (isGlobalNotificationsOutdated()) {
            new FetchingGlobalNotificationsTask().execute();
        }
    }

    /**
     * Answers at once from the cache when default values are present. Otherwise a new task reports
     * straight to the given callback, so this method itself does not fill the cache.
     */
    public void fetchDefaultValues(FetchingDefaultValuesTask.FetchingDefaultValuesCallback callback) {
        if (defaultValues != null) {
            callback.fetchedDefaultValues(defaultValues);
        } else {
            new FetchingDefaultValuesTask(callback).execute();
        }
    }

    /**
     * Like the other network lookups here, any exception from download or parsing becomes a
     * DataException with the cause kept.
     */
    public List<Line> getAllLines() throws DataException {
        try {
            return dataParser.parseLines().getLines();
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    public List<StationGroup> getClosestStations(double latitude, double longitude, boolean removeDuplicateStops) throws DataException {
        try {
            // Copied into a new ArrayList so that removeDuplicateStops can remove through the
            // iterator, whatever list the parser returned.
            List<StationGroup> stopList = new ArrayList<>();
            stopList.addAll(dataParser.parseClosestStations(latitude, longitude).getStationGroups());
            if (removeDuplicateStops) {
                removeDuplicateStops(stopList);
            }
            return stopList;
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    /**
     * The Date is turned into a Calendar for the parser. The result combines the handler's
     * departures, its stops and the date it reports.
     */
    public DepartureResult getDepartures(String stopId, Date date, List<String> lineRefList, boolean realTime) throws DataException {
        try {
            DepartureHandler hanler = dataParser.parseDepartures(stopId, getCalendar(date), lineRefList, realTime);
            return new DepartureResult(hanler.getDepartureList(), hanler.getStopList(), hanler.getDate());
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    /**
     * Loads from file on first use only. Later calls return the same cached list even if the file
     * changes.
     */
    public List<Object> getFavourites(final Context context) {
        if (favouritesObjectList == null) {
            favouritesObjectList = getObjectList(context, FILE_FAVOURITES);
        }
        return favouritesObjectList;
    }

    /**
     * Returns null, not an empty list, while no notifications have been fetched or set.
     */
    @Override
    public List<Note> getGlobalNotifications() {
        if (globalNotificationsResult != null) {
            return globalNotificationsResult.getGlobalNotifications();
        }
        return null;
    }

    public List<Station> getLocation(double latitude, double longitude) throws DataException {
        try {
            return dataParser.parseLocation(latitude, longitude).getStations();
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    public List<Station> getLocationById(String id) throws DataException {
        try {
            return dataParser.parseLocationFromId(id).getStations();
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    public List<Station> getLocationByName(String name) throws DataException {
        try {
            return dataParser.parseLocationFromName(name).getStations();
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    /**
     * Maps known product type names to localized labels, comparing without regard to case; ferge
     * and ferje both map to ferry. Any other value, including null, is returned unchanged.
     */
    public String getTransportationType(Context context, String productType) {
        if ("Buss".equalsIgnoreCase(productType)) {
            return context.getString(R.string.bus);
        } else if ("Gange".equalsIgnoreCase(productType)) {
            return context.getString(R.string.walk);
        } else if ("Ekspressbuss".equalsIgnoreCase(productType)) {
            return context.getString(R.string.express_bus);
        } else if ("Tog".equalsIgnoreCase(productType)) {
            return context.getString(R.string.train);
        } else if ("Hurtigb\u00e5t".equalsIgnoreCase(productType)) {
            return context.getString(R.string.express_boat);
        } else if ("B\u00e5t".equalsIgnoreCase(productType)) {
            return context.getString(R.string.boat);
        } else if ("ferge".equalsIgnoreCase(productType) || "ferje".equalsIgnoreCase(productType)) {
            return context.getString(R.string.ferry);
        } else if ("Trikk".equalsIgnoreCase(productType)) {
            return context.getString(R.string.lightrail);
        } else if ("Bybane".equalsIgnoreCase(productType)) {
            return context.getString(R.string.lightrail_bergen);
        } else if ("Flybuss".equalsIgnoreCase(productType)) {
            return context.getString(R.string.airport_shuttle);
        } else {
            return productType;
        }
    }

    public GeometryResult getTripGeometry(List<String> geometryReference) throws DataException {
        try {
            return dataParser.parseTripGeometry(geometryReference);
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    /**
     * All arguments go straight to the parser; only the trip list from the parse result is
     * returned.
     */
    public List<Trip> getTrips(String fromRef, String toRef, boolean arrival, String date, String time, String via, boolean wheelchair) throws DataException {
        try {
            return dataParser.parseTrips(fromRef, toRef, arrival, date, time, via, wheelchair).getTripList();
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    /**
     * Membership uses equals on the cached list, matching how addObject and removeFavourite find
     * entries.
     */
    public boolean isFavourite(final Context context, final Object object) {
        List<Object> objectList = getFavourites(context);
        return objectList.contains(object);
    }

    /**
     * A null id list asks for all buses, and a non-null list only for those journeys. The listener
     * receives response.body(), which Retrofit leaves null for unsuccessful HTTP responses.
     * Network failures are only logged, and the listener is not told.
     */
    public void loadInitialBusInMapList(final WebSocketBusListener.BusInMapListener listener, List<String> serviceJourneyIdList) {
        Callback<List<BusInMap>> initialListCallback = new Callback<List<BusInMap>>() {
            @Override
            public void onFailure(Call<List<BusInMap>> call, Throwable t) {
                Log.e(TAG, "loadInitialBusInMapList failed", t);
            }

            @Override
            public void onResponse(Call<List<BusInMap>> call, Response<List<BusInMap>> response) {
                listener.initialListLoaded(response.body());
            }
        };
        if (serviceJourneyIdList == null) {
            busInMapApi.getInitialBusListAll().enqueue(initialListCallback);
        } else {
            busInMapApi.getInitialBusListForJourney(serviceJourneyIdList).enqueue(initialListCallback);
        }
    }

    public DefaultValues parseDefaultValues() throws DataException {
        try {
            return dataParser.parseDefaultValues();
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    /**
     * Fetches notifications synchronously and returns only the note list, without touching the
     * cached result.
     */
    public List<Note> parseGlobalNotifications() throws DataException {
        try {
            return dataParser.parseGlobalNotifications().getGlobalNotifications();
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    /**
     * Rewrites the file and refreshes the widget only when something was actually removed.
     */
    public void removeFavourite(final Context context, final Object object) {
        List<Object> objectList = getFavourites(context);

        if (objectList != null) {
            if (objectList.remove(object)) {
                storeFavouritesList(context, objectList);
            }
        }
    }

    /**
     * Decided by the application feature settings in CommonInfo, not by whether any notifications
     * are cached.
     */
    @Override
    public boolean showGlobalNotifications() {
        return CommonInfo.getInstance().getApplicationFeatures().showGlobalNotifications();
    }

    /**
     * Replaces the cache with the given list before writing, so a list passed in from outside
     * becomes the new favourites cache.
     */
    public void storeFavouritesList(final Context context, List<Object> objectList) {
        favouritesObjectList = objectList;
        storeObjectList(context, objectList, FILE_FAVOURITES);
    }

    /**
     * Re-parses the trip with real-time data and returns the trip from the result.
     */
    public Trip updateRealTimeData(Trip trip) throws DataException {
        try {
            return dataParser.parseRealTimeData(trip).getTrip();
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    /**
     * Callback for the task started in setup; it stores the values so later fetchDefaultValues
     * calls answer from the cache.
     */
    @Override
    public void fetchedDefaultValues(DefaultValues defaultValues) {
        setDefaultValues(defaultValues);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public DefaultValues getDefaultValues() {
        return defaultValues;
    }

    /**
     * Starts the websocket negotiation request. The listener gets the response body, which may be
     * null on an unsuccessful response, and failures are only logged.
     */
    public void negotiateBusInMapWS(final WebSocketBusListener.BusInMapListener listener) {
        Callback<NegotiateResponse> negotiateCallback = new Callback<NegotiateResponse>() {
            @Override
            public void onFailure(Call<NegotiateResponse> call, Throwable t) {
                Log.e(TAG, "negotiateBusInMapWS failed", t);
            }

            @Override
            public void onResponse(Call<NegotiateResponse> call, Response<NegotiateResponse> response) {
                listener.negotiateComplete(response.body());
            }
        };
        busInMapApi.websocketNegotiate().enqueue(negotiateCallback);
    }

    public void setDefaultValues(DefaultValues defaultValues) {
        this.defaultValues = defaultValues;
    }

    /**
     * Interface setter; it writes the same field as setGlobalNotificationsResult.
     */
    @Override
    public void setGlobalNotifications(GlobalNotificationsResult globalNotificationsResult) {
        this.globalNotificationsResult = globalNotificationsResult;
    }

    public void setGlobalNotificationsResult(GlobalNotificationsResult globalNotificationsResult) {
        this.globalNotificationsResult = globalNotificationsResult;
    }

    /**
     * Needs a prior successful getStopsByQuery, since it searches that cached result. It returns
     * the first group matching both id and name, or null.
     */
    public StationGroup getQueryStation(String queryName, String queryId) {
        for (StationGroup stationGroup : lastSearchResult) {
            if (stationGroup.getId().equals(queryId) && stationGroup.getName().equals(queryName)) {
                return stationGroup;
            }
        }
        return null;
    }

    public List<Station> getStationsById(String stationId) throws DataException {
        try {
            return dataParser.parseStationsById(stationId).getStations();
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    public List<Station> getStationsByName(String name) throws DataException {
        try {
            return dataParser.parseStationsFromName(name).getStations();
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }


    /**
     * Keeps only stations with valid coordinates and at least one transport icon, removing the
     * rest in place through the iterator.
     */
    public List<Station> getStationsInArea(double southWestLat, double southWestLon, double northEastLat, double northEastLon) throws DataException {
        try {
            List<Station> stationList = dataParser.parseStopsInArea(southWestLat, southWestLon, northEastLat, northEastLon).getStations();
            for (Iterator<Station> iter = stationList.iterator(); iter.hasNext(); ) {
                Station station = iter.next();
                if (!station.hasValidCoordinates() || station.getTransportIcons().isEmpty()) {
                    iter.remove();
                }
            }

            return stationList;
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    /**
     * Caches the result for later getQueryStation calls. A failed query leaves the previous cached
     * result in place.
     */
    public List<StationGroup> getStopsByQuery(String query, boolean nameOnly) throws DataException {
        try {
            lastSearchResult = dataParser.parseStopsByQuery(query, nameOnly).getStationGroups();
            return lastSearchResult;
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

    /**
     * Returns only the route details part of the parsed response.
     */
    public RouteDetailResult getRouteDetails(String routeId) throws DataException {
        try {
            return dataParser.parseRouteDetails(routeId).getRouteDetails();
        } catch (final Exception e) {
            throw new DataException("Got exception while trying to download and parse data.", e);
        }
    }

}
