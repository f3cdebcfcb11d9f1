/*
 * Builds the Intents that move the user between the app's screens, out to a ticket app and into
 * system location settings. Each static factory creates one Intent, either explicit for a target
 * class or implicit from an action string, and packs the extras that screen reads. The extra keys
 * and value types set here must match what each receiver reads. Many builders also set the shared
 * route-planner flag and a stop type, which tell the receiving screen whether it was opened for
 * the route planner and for which leg. The class holds no state; only the map-layer builder
 * consults application features, through a helper that filters layer collections in place.
 */
package no.priteria.routeplanner.common.util;

import static no.priteria.routeplanner.common.AbstractMainActivity.BUNDLE_ROUTEPLANNER_STOP_TYPE;
import static no.priteria.routeplanner.common.AbstractMainActivity.BUNDLE_USER_IS_USING_THE_ROUTEPLANNER;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import no.priteria.routeplanner.common.AbstractMainActivity;
import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.activity.AnalyticsInfoActivity;
import no.priteria.routeplanner.common.activity.BusStopActivity;
import no.priteria.routeplanner.common.activity.DeparturesActivity;
import no.priteria.routeplanner.common.activity.DirectionSelectorActivity;
import no.priteria.routeplanner.common.activity.GlobalMessageActivity;
import no.priteria.routeplanner.common.activity.LineSearchActivity;
import no.priteria.routeplanner.common.activity.ListSelectorActivity;
import no.priteria.routeplanner.common.activity.MapActivity;
import no.priteria.routeplanner.common.activity.MapLayerSelector;
import no.priteria.routeplanner.common.activity.RouteDetailsActivity;
import no.priteria.routeplanner.common.activity.RoutePlannerActivity;
import no.priteria.routeplanner.common.activity.StopSelectorActivity;
import no.priteria.routeplanner.common.activity.StopSelectorActivity.StopType;
import no.priteria.routeplanner.common.activity.TripActivity;
import no.priteria.routeplanner.common.activity.TripSelectorActivity;
import no.priteria.routeplanner.common.fragment.MapFragment.MapMarkerLayer;
import no.priteria.routeplanner.common.fragment.RouteplannerFragment;
import no.priteria.routeplanner.model.RouteDetailResult;
import no.priteria.routeplanner.model.RoutePlannerInfo;
import no.priteria.routeplanner.model.SearchOptions;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;
import no.priteria.routeplanner.model.Trip;

public final class IntentUtil {

    /**
     * The three bus stop overloads use different extra keys ("station", "stationGroup",
     * "extraStopName"), so the receiver must read the key that matches the overload used.
     * "station" and "stationGroup" are reused by the departures and map builders.
     */
    public static Intent getBusStopIntent(Context context, Station station) {
        final Intent busStopIntent = new Intent(context, BusStopActivity.class);
        busStopIntent.putExtra("station", station);
        return busStopIntent;
    }

    public static Intent getBusStopIntent(final Context context, final StationGroup stationGroup) {
        final Intent busStopIntent = new Intent(context, BusStopActivity.class);
        busStopIntent.putExtra("stationGroup", stationGroup);
        return busStopIntent;
    }

    public static Intent getBusStopIntent(final Context context, final String stopName) {
        final Intent busStopIntent = new Intent(context, BusStopActivity.class);
        busStopIntent.putExtra("extraStopName", stopName);
        return busStopIntent;
    }

    /**
     * Keys come from constants on DirectionSelectorActivity rather than literals, so sender and
     * receiver refer to the same key names.
     */
    public static Intent getDirectionSelectorIntent(final Context context, final Station station) {
        final Intent directionSelectorIntent = new Intent(context, DirectionSelectorActivity.class);
        directionSelectorIntent.putExtra(DirectionSelectorActivity.BUNDLE_STATION, station);
        return directionSelectorIntent;
    }

    public static Intent getDirectionSelectorIntent(final Context context, final StationGroup stationGroup) {
        final Intent directionSelectorIntent = new Intent(context, DirectionSelectorActivity.class);
        directionSelectorIntent.putExtra(DirectionSelectorActivity.BUNDLE_STATIONGROUP, stationGroup);
        return directionSelectorIntent;
    }

    /**
     * Both departures overloads set the route-planner flag to false, unlike the route-planner and
     * stop-selection builders further down, which set it to true.
     */
    public static Intent getDeparturesIntent(Context context, Station station) {
        final Intent departuresIntent = new Intent(context, DeparturesActivity.class);
        departuresIntent.putExtra("station", station);
        departuresIntent.putExtra(BUNDLE_USER_IS_USING_THE_ROUTEPLANNER, false);
        return departuresIntent;
    }

    public static Intent getDeparturesIntent(final Context context, final StationGroup stationGroup) {
        final Intent departuresIntent = new Intent(context, DeparturesActivity.class);
        departuresIntent.putExtra("stationGroup", stationGroup);
        departuresIntent.putExtra(BUNDLE_USER_IS_USING_THE_ROUTEPLANNER, false);
        return departuresIntent;
    }

    /**
     * putStringArrayListExtra needs an ArrayList, so any List is copied into one first. A null
     * list throws NullPointerException from the ArrayList constructor.
     */
    public static Intent getLineSearchIntent(Context context, List<String> list) {
        final Intent intentLineSearchActivity = new Intent(context, LineSearchActivity.class);
        intentLineSearchActivity.putStringArrayListExtra("SelectedLines", new ArrayList<>(list));
        return intentLineSearchActivity;
    }

    /**
     * The line selector and the transport type selector both open ListSelectorActivity and differ
     * only by extra key, "Station" here and "SearchOptions" below. Keys are case-sensitive, so
     * "Station" is not the "station" used by the other builders.
     */
    public static Intent getLineSelectorIntent(Context context, Station station) {
        final Intent lineSelectorIntent = new Intent(context, ListSelectorActivity.class);
        lineSelectorIntent.putExtra("Station", station);
        return lineSelectorIntent;
    }

    /**
     * Both station-based map overloads pass the journey refs list as given, under "journeyrefs",
     * next to the same station or station-group key used by the bus stop screen.
     */
    public static Intent getMapIntent(final Context context, final Station station, final ArrayList<String> journeyRefs) {
        final Intent departuresIntent = new Intent(context, MapActivity.class);
        departuresIntent.putExtra("station", station);
        departuresIntent.putStringArrayListExtra("journeyrefs", journeyRefs);
        return departuresIntent;
    }

    public static Intent getMapIntent(final Context context, final StationGroup stationGroup, final ArrayList<String> journeyRefs) {
        final Intent departuresIntent = new Intent(context, MapActivity.class);
        departuresIntent.putExtra("stationGroup", stationGroup);
        departuresIntent.putStringArrayListExtra("journeyrefs", journeyRefs);
        return departuresIntent;
    }

    /**
     * Filters both collections, converts the layers to enum names and sends the two name lists.
     * Example with the bus feature enabled: available [STATIONS, BUS_IN_MAP] and selected
     * [BUS_IN_MAP] give available ["STATIONS", "BUS_IN_MAP"] and selected ["BUS_IN_MAP"]. With the
     * feature disabled, the same input gives available ["STATIONS"] and selected [].
     */
    public static Intent getMapLayerSelectorIntent(final Context context, final Collection<MapMarkerLayer> selectedMapMarkerLayers, final Collection<MapMarkerLayer> availableMapMarkerLayers) {
        // The filter removes entries from the caller's own collections, so both arguments are
        // changed after this call and must support removal through their iterators.
        Collection<MapMarkerLayer> availableMapLayers = removeUnsupportedLayers(availableMapMarkerLayers);
        Collection<MapMarkerLayer> selectedMapLayers = removeUnsupportedLayers(selectedMapMarkerLayers);

        ArrayList<String> availableMapLayerStrings = new ArrayList<>();
        for (final MapMarkerLayer mapLayer : availableMapLayers) {
            availableMapLayerStrings.add(mapLayer.name());
        }

        ArrayList<String> selectedMapLayerStrings = new ArrayList<>();
        for (final MapMarkerLayer mapLayer : selectedMapLayers) {
            selectedMapLayerStrings.add(mapLayer.name());
            // Appends any selected layer that is missing from the available list, so every
            // selected name can be shown. For example, selected [STATIONS] with an empty available
            // collection yields available ["STATIONS"].
            if (availableMapLayerStrings.contains(mapLayer.name()) == false) {
                availableMapLayerStrings.add(mapLayer.name());
            }
        }
        final Intent mapLayerIntent = new Intent(context, MapLayerSelector.class);
        // The keys contain spaces and mixed case, and the selector must read exactly these
        // strings.
        mapLayerIntent.putStringArrayListExtra("Selected map Layers", selectedMapLayerStrings);
        mapLayerIntent.putStringArrayListExtra("Available map Layers", availableMapLayerStrings);
        return mapLayerIntent;
    }

    /**
     * Returns null when AbstractMainActivity has no main class, so callers must check the result
     * before starting it.
     */
    public static Intent getNavigateUpIntent(Activity activity) {
        final Class clazz = AbstractMainActivity.getMainClass();

        return clazz != null ? new Intent(activity, clazz) : null;
    }

    /**
     * The station id is stored under the key "BUSDLE_TRIP_ID"-style name "BUNDLE_TRIP_ID". The
     * stop id set is copied into a list whose order follows the set's iteration order.
     */
    public static Intent getRouteDetailsIntent(Context context, String stationId, Set<String> stopIds) {
        final Intent routesIntent = new Intent(context, RouteDetailsActivity.class);
        routesIntent.putExtra("BUNDLE_TRIP_ID", stationId);
        routesIntent.putStringArrayListExtra("BUNDLE_STOP_ID", new ArrayList<>(stopIds));
        return routesIntent;
    }

    /**
     * MapActivity is the target of five builders: three getMapIntent overloads, this one and
     * getTripMapIntent. Each carries a different extra, so the map screen's mode depends on which
     * one is present.
     */
    public static Intent getRouteMapIntent(Context context, RouteDetailResult routeDetailResult) {
        final Intent routesIntent = new Intent(context, MapActivity.class);
        routesIntent.putExtra("BUNDLE_TRIP_ROUTE_RESULT", routeDetailResult);
        return routesIntent;
    }

    /**
     * Asks the receiver to use the current location as the stop, marking the request as
     * route-planner use for the given leg.
     */
    public static Intent getRoutePlannerCurrentLocationIntent(final Context context, final StopType stopType) {
        final Intent currentLocationIntent = new Intent(context, RouteplannerFragment.class);
        currentLocationIntent.putExtra(StopSelectorActivity.BUNDLE_CHOOSE_CURRENT_LOCATION, true);
        currentLocationIntent.putExtra(BUNDLE_USER_IS_USING_THE_ROUTEPLANNER, true);
        currentLocationIntent.putExtra(BUNDLE_ROUTEPLANNER_STOP_TYPE, stopType);
        return currentLocationIntent;
    }

    /**
     * The departure and destination builders share one action string and differ only in the
     * id/name keys they fill and the stop type, DEPARTURE or ARRIVAL.
     */
    public static Intent getRoutePlannerDepartureIntent(final Context context, final String stopId, final String departureName) {
        final Intent routePlannerIntent = new Intent(context, RoutePlannerActivity.class);
        routePlannerIntent.setAction("no.priteria.routeplanner.intent.action.BUSSTOP_SELECTED");
        routePlannerIntent.putExtra(RouteplannerFragment.BUNDLE_DEPATURE_STOP_ID, stopId);
        routePlannerIntent.putExtra(RouteplannerFragment.BUNDLE_DEPARTURE_STOP_NAME, departureName);
        routePlannerIntent.putExtra(BUNDLE_USER_IS_USING_THE_ROUTEPLANNER, true);
        routePlannerIntent.putExtra(BUNDLE_ROUTEPLANNER_STOP_TYPE, StopType.DEPARTURE);
        return routePlannerIntent;
    }

    public static Intent getRoutePlannerDestinationIntent(final Context context, final String stopId, final String destinationName) {
        final Intent routePlannerIntent = new Intent(context, RoutePlannerActivity.class);
        routePlannerIntent.setAction("no.priteria.routeplanner.intent.action.BUSSTOP_SELECTED");
        routePlannerIntent.putExtra(RouteplannerFragment.BUNDLE_ARRIVAL_STOP_ID, stopId);
        routePlannerIntent.putExtra(RouteplannerFragment.BUNDLE_ARRIVAL_STOP_NAME, destinationName);
        routePlannerIntent.putExtra(BUNDLE_USER_IS_USING_THE_ROUTEPLANNER, true);
        routePlannerIntent.putExtra(BUNDLE_ROUTEPLANNER_STOP_TYPE, StopType.ARRIVAL);
        return routePlannerIntent;
    }

    /**
     * Uses the ROUTEPLANNER_UPDATE action and carries the whole RoutePlannerInfo, under the same
     * key the trip selector builder uses.
     */
    public static Intent getRoutePlannerIntent(Context context, RoutePlannerInfo routePlannerInfo) {
        final Intent routePlannerIntent = new Intent(context, RoutePlannerActivity.class);
        routePlannerIntent.setAction("no.priteria.routeplanner.intent.action.ROUTEPLANNER_UPDATE");
        routePlannerIntent.putExtra(RouteplannerFragment.BUNDLE_ROUTEPLANNER_INFO, routePlannerInfo);
        return routePlannerIntent;
    }

    /**
     * Selects keys by stop type. DEPARTURE fills the departure id/name keys, ARRIVAL fills the
     * arrival keys, and any other type falls to the via keys; for example ARRIVAL with "123" and
     * "Central" sets only the arrival pair. A null stopType throws NullPointerException at the
     * first equals call.
     */
    public static Intent getRoutePlannerIntent(final Context context, final String stopID, final String stopName, final StopType stopType) {
        final Intent routePlannerIntent = new Intent(context, RouteplannerFragment.class);
        routePlannerIntent.putExtra(BUNDLE_USER_IS_USING_THE_ROUTEPLANNER, true);
        routePlannerIntent.putExtra(BUNDLE_ROUTEPLANNER_STOP_TYPE, stopType);
        if (stopType.equals(StopType.DEPARTURE)) {
            routePlannerIntent.putExtra(RouteplannerFragment.BUNDLE_DEPATURE_STOP_ID, stopID);
            routePlannerIntent.putExtra(RouteplannerFragment.BUNDLE_DEPARTURE_STOP_NAME, stopName);
        } else if (stopType.equals(StopType.ARRIVAL)) {
            routePlannerIntent.putExtra(RouteplannerFragment.BUNDLE_ARRIVAL_STOP_ID, stopID);
            routePlannerIntent.putExtra(RouteplannerFragment.BUNDLE_ARRIVAL_STOP_NAME, stopName);
        } else {
            routePlannerIntent.putExtra(RouteplannerFragment.BUNDLE_VIA_STOP_ID, stopID);
            routePlannerIntent.putExtra(RouteplannerFragment.BUNDLE_VIA_STOP_NAME, stopName);
        }
        return routePlannerIntent;
    }

    public static Intent getRoutePlannerIntent(final Context context, final Trip trip) {
        final Intent routePlannerIntent = new Intent(context, RoutePlannerActivity.class);
        routePlannerIntent.setAction("no.priteria.routeplanner.intent.action.TRIP_UPDATE");
        // setFlags replaces any existing flags with FLAG_ACTIVITY_CLEAR_TOP. If
        // RoutePlannerActivity is already in the task, the activities above it are finished and
        // the existing one receives this intent.
        routePlannerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        routePlannerIntent.putExtra(RouteplannerFragment.BUNDLE_TRIP_OBJECT, trip);
        return routePlannerIntent;
    }

    /**
     * Opens stop selection for the route planner; the receiver learns which leg is being chosen
     * from the stop type.
     */
    public static Intent getSelectorIntent(Context context, StopType stopType) {
        final Intent chooseRoutePlannerStationIntent = new Intent(context, StopSelectorActivity.class);
        chooseRoutePlannerStationIntent.putExtra(BUNDLE_USER_IS_USING_THE_ROUTEPLANNER, true);
        chooseRoutePlannerStationIntent.putExtra(BUNDLE_ROUTEPLANNER_STOP_TYPE, stopType);

        return chooseRoutePlannerStationIntent;
    }

    /**
     * This map overload carries no station, only the route-planner flag and stop type, so the map
     * opens for picking a stop.
     */
    public static Intent getMapIntent(final Context context, StopType stopType) {
        final Intent busStopsInMapIntent = new Intent(context, MapActivity.class);
        busStopsInMapIntent.putExtra(BUNDLE_USER_IS_USING_THE_ROUTEPLANNER, true);
        busStopsInMapIntent.putExtra(BUNDLE_ROUTEPLANNER_STOP_TYPE, stopType);
        return busStopsInMapIntent;
    }

    /**
     * Builds an implicit intent whose action and most extra keys come from string resources. The
     * departure id, arrival id and product group id are parsed to int, so non-numeric values throw
     * NumberFormatException, and the trip must have a fare.
     */
    public static Intent getTicketAppIntent(final Context context, final Trip trip) {
        Intent ticketIntent = new Intent(context.getString(R.string.ticket_app_action));
        ticketIntent.putExtra(context.getString(R.string.ticket_app_from_id), Integer.parseInt(trip.getTripFare().getDepartureId()));
        ticketIntent.putExtra(context.getString(R.string.ticket_app_to_id), Integer.parseInt(trip.getTripFare().getArrivalId()));
        ticketIntent.putExtra(context.getString(R.string.ticket_app_from_zone), trip.getTripFare().getFromZone());
        ticketIntent.putExtra(context.getString(R.string.ticket_app_to_zone), trip.getTripFare().getToZone());
        ticketIntent.putExtra(context.getString(R.string.ticket_app_product_group), Integer.parseInt(trip.getTripFare().getProductGroupID()));
        // The whole trip is also attached under "Trip", the same key used by the trip screen and
        // trip map builders.
        ticketIntent.putExtra("Trip", trip);
        ticketIntent.putExtra(context.getString(R.string.ticket_app_start_date), trip.getFirstTransportDepartureDate());

        return ticketIntent;
    }

    public static Intent getTransportTypeSelectorIntent(final Context context, final SearchOptions searchOptions) {
        final Intent transportTypeSelectorIntent = new Intent(context, ListSelectorActivity.class);
        transportTypeSelectorIntent.putExtra("SearchOptions", searchOptions);
        return transportTypeSelectorIntent;
    }

    /**
     * Keeps STATIONS always and keeps BUS_IN_MAP only while the bus-in-map feature is enabled;
     * every other layer is removed. It works on the given collection itself and returns that same
     * object.
     */
    private static Collection<MapMarkerLayer> removeUnsupportedLayers(final Collection<MapMarkerLayer> mapLayers) {
        final Iterator<MapMarkerLayer> iterator = mapLayers.iterator();
        while (iterator.hasNext()) {
            MapMarkerLayer layer = iterator.next();
            // Because of short-circuiting, the application features are read only for BUS_IN_MAP
            // entries.
            if (layer != MapMarkerLayer.STATIONS && (layer != MapMarkerLayer.BUS_IN_MAP ||
                    !CommonInfo.getInstance().getApplicationFeatures().enableBusInMap())) {
                iterator.remove();
            }
        }
        return mapLayers;
    }

    /**
     * The trip screen is opened either with a full Trip under "Trip" or, by the overload below,
     * with a stop id and name.
     */
    public static Intent getTripIntent(final Context context, Trip trip) {
        Intent tripIntent = new Intent(context, TripActivity.class);
        tripIntent.putExtra("Trip", trip);

        return tripIntent;
    }

    /**
     * The two strings are stored under the departure stop id and name keys, so the trip screen
     * reads them as a departure stop.
     */
    public static Intent getTripIntent(final Context context, final String userString, final String userName) {
        final Intent tripActivityIntent = new Intent(context, TripActivity.class);
        tripActivityIntent.putExtra(RouteplannerFragment.BUNDLE_DEPATURE_STOP_ID, userString);
        tripActivityIntent.putExtra(RouteplannerFragment.BUNDLE_DEPARTURE_STOP_NAME, userName);

        return tripActivityIntent;
    }

    public static Intent getTripMapIntent(Context context, Trip trip) {
        final Intent routesIntent = new Intent(context, MapActivity.class);
        routesIntent.putExtra("Trip", trip);
        return routesIntent;
    }

    /**
     * Uses the same RoutePlannerInfo key as the ROUTEPLANNER_UPDATE builder, so one value type is
     * read under that key on both screens.
     */
    public static Intent getTripSelectorIntent(final Context context, final RoutePlannerInfo routePlannerInfo) {
        final Intent tripSelectorIntent = new Intent(context, TripSelectorActivity.class);
        tripSelectorIntent.putExtra(RouteplannerFragment.BUNDLE_ROUTEPLANNER_INFO, routePlannerInfo);
        return tripSelectorIntent;
    }

    /**
     * The analytics and global message screens take no extras.
     */
    public static Intent getAnalyticsInfoIntent(final Context context) {
        return new Intent(context, AnalyticsInfoActivity.class);
    }

    public static Intent getGlobalNotificationsIntent(final Context context) {
        return new Intent(context, GlobalMessageActivity.class);
    }

    /**
     * An implicit action for the system location settings, so no Context is needed to build it.
     */
    public static Intent getSettingsIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }
}
