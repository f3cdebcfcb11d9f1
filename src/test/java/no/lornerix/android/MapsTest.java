package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.stream.Collectors;

import app.RoutePlannerApplication;
import no.priteria.routeplanner.common.activity.BusStopActivity;
import no.priteria.routeplanner.common.activity.DirectionSelectorActivity;
import no.priteria.routeplanner.common.activity.ListSelectorActivity;
import no.priteria.routeplanner.common.activity.MapActivity;
import no.priteria.routeplanner.common.activity.MapLayerSelector;
import no.priteria.routeplanner.common.activity.RouteDetailsActivity;
import no.priteria.routeplanner.common.activity.StopSelectorActivity;
import no.priteria.routeplanner.common.activity.TripActivity;
import no.priteria.routeplanner.common.fragment.MapFragment;
import no.priteria.routeplanner.common.fragment.PickStopOnMapFragment;
import no.priteria.routeplanner.common.fragment.RouteplannerFragment;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.Trip;
import no.ralmelin.android.activity.DataGrafikkActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import stubs.maps.MapsModule;

/** J35: the route planner's maps as the program reaches them; the phone's maps module is the stand-in stubs.maps.MapsModule. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RoutePlannerTest.DeviceLocation.class, RoutePlannerTest.XmlOnTheJdk.class})
public class MapsTest extends JourneyPlannerTest {
    @Before
    public void phoneWithMapsAndLocationOff() throws Exception {
        MapsModule.install();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ((RoutePlannerApplication) RuntimeEnvironment.getApplication()).component().configManager().loadConfiguration().blockingGet();
    }

    static List<String> titles(MapsModule.FakeMap map) {
        return map.shown().stream().map(MapsModule.Shape::title).collect(Collectors.toList());
    }

    /** The stop's marker (titled with its name, after a time on a journey's map), or null. */
    static MapsModule.Shape marker(MapsModule.FakeMap map, String stop) {
        return map.shown().stream().filter(m -> m.title() != null && m.title().endsWith(stop)).findFirst().orElse(null);
    }

    /** The map that a screen asked the maps module for last, once it shows the stop. */
    static MapsModule.FakeMap mapShowing(String stop) throws Exception {
        RoutePlannerTest.waitFor(() -> !MapsModule.MAPS.isEmpty() && marker(MapsModule.MAPS.get(MapsModule.MAPS.size() - 1), stop) != null);
        MapsModule.FakeMap map = MapsModule.MAPS.get(MapsModule.MAPS.size() - 1);
        assertTrue(titles(map).toString(), marker(map, stop) != null);
        return map;
    }

    /** Taps the screen's map item and opens the map screen it starts. */
    static MapActivity openMap(Activity from) throws Exception {
        shadowOf(from).clickMenuItem(R.id.menu_show_on_map);
        return (MapActivity) DevMain.Launch.start(shadowOf(from).getNextStartedActivity());
    }

    static Fragment mapFragment(FragmentActivity screen, int container) {
        return screen.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void nearbyShowOnMapOpensTheStopsMapAtTheServersBaseLocation() throws Exception {
        DataGrafikkActivity host = (DataGrafikkActivity) RoutePlannerTest.openFromDrawer(R.id.nav_datagrafikk_departures);
        shadowOf(host).clickMenuItem(R.id.menu_show_on_map);
        DevMain.Launch.step(0);
        assertTrue(mapFragment(host, DataGrafikkActivity.fragmentContainerId) instanceof MapFragment);
        MapsModule.FakeMap map = mapShowing("Torget");
        // Location off: the journey planner's base location and zoom (Torget, 13) with the stop points in view.
        assertEquals(13, map.camera.zoom, 0.01);
        assertTrue(titles(map).toString(), titles(map).contains("Stasjonen") && !titles(map).contains("Fjellgarden"));
        RoutePlannerTest.waitFor(() -> map.shown().size() == 6); // both platforms of Torget and Stasjonen, Sykehuset, Havna
        DevMain.Launch.step(500);
        long asked = journeyPlanner.requests().stream().filter(r -> r.contains("v1AreaXML")).count();
        assertTrue(asked > 0);
        // Zoomed out below 10 the map shows no stop points and asks for none.
        map.moveTo(map.camera.target, 9);
        DevMain.Launch.step(100);
        assertEquals(titles(map).toString(), 0, map.shown().size());
        assertEquals(asked, journeyPlanner.requests().stream().filter(r -> r.contains("v1AreaXML")).count());
    }

    @Test
    public void boardsMapShowsItsStopAndItsLayerSelectorHidesTheOtherStops() throws Exception {
        BusStopActivity board = (BusStopActivity) DevMain.Launch.start(IntentUtil.getBusStopIntent(RuntimeEnvironment.getApplication(), "Torget"));
        RoutePlannerTest.waitFor(() -> board.getStation() != null);
        MapActivity screen = openMap(board);
        MapFragment fragment = (MapFragment) mapFragment(screen, R.id.activity_map_fragment);
        MapsModule.FakeMap map = mapShowing("Torget");
        assertEquals(63.4305, map.camera.target.latitude, 0.0002); // between Torget's two platforms
        // The user drags the map to Stasjonen: its stop points come in.
        map.moveTo(new LatLng(63.4360, 10.3990), map.camera.zoom);
        mapShowing("Stasjonen");

        // The layer button opens the selector; the user turns the stops off and goes back.
        fragment.getView().findViewById(R.id.imagebutton_map_layer_selector).performClick();
        ShadowActivity.IntentForResult toSelector = shadowOf(screen).getNextStartedActivityForResult();
        MapLayerSelector selector = (MapLayerSelector) DevMain.Launch.start(toSelector.intent);
        RecyclerView layers = selector.findViewById(R.id.recycler_view_layer_selector);
        layers.measure(0, 0);
        layers.layout(0, 0, 1000, 1000);
        assertEquals(1, layers.getAdapter().getItemCount()); // the stops; the live buses are off in this app
        layers.getChildAt(0).performClick();
        selector.onBackPressed();
        shadowOf(screen).receiveResult(toSelector.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // Only the board's own stop stays.
        assertFalse(titles(map).toString(), titles(map).contains("Stasjonen"));
        assertTrue(titles(map).toString(), titles(map).contains("Torget"));
    }

    @Test
    public void stopsInfoWindowOnTheMapOpensItsBoard() throws Exception {
        BusStopActivity board = (BusStopActivity) DevMain.Launch.start(IntentUtil.getBusStopIntent(RuntimeEnvironment.getApplication(), "Stasjonen"));
        RoutePlannerTest.waitFor(() -> board.getStation() != null);
        MapActivity screen = openMap(board);
        MapsModule.FakeMap map = mapShowing("Stasjonen");
        map.clickInfoWindow(marker(map, "Stasjonen"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BusStopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Stasjonen", ((Station) next.getSerializableExtra("station")).getName());
    }

    /** The first trip from Torget to Fjellgarden (line 3 or 7 to Stasjonen, then line 40), opened from the route planner. */
    static TripActivity tripToFjellgarden() throws Exception {
        no.priteria.routeplanner.common.activity.TripSelectorActivity trips = TripSearchTest.search(TripSearchTest.planner(), "Torg", "Fjell", null);
        RoutePlannerTest.waitFor(() -> trips.getListView().getAdapter() != null && trips.getListView().getAdapter().getCount() > 2);
        ListAdapter list = trips.getListView().getAdapter();
        int at = 0;
        while (list.getItem(at) == null || list.getItem(at).getClass() != Trip.class) at++; // past a date line
        shadowOf(trips.getListView()).performItemClick(at);
        return (TripActivity) DevMain.Launch.start(shadowOf(trips).getNextStartedActivity());
    }

    @Test
    public void tripsMapDrawsItsLegsOnTheirPaths() throws Exception {
        TripActivity trip = tripToFjellgarden();
        MapActivity screen = openMap(trip);
        assertTrue(mapFragment(screen, R.id.activity_map_fragment) instanceof MapFragment);
        MapsModule.FakeMap map = mapShowing("Fjellgarden");
        assertTrue(titles(map).toString(), titles(map).containsAll(List.of("Torget", "Stasjonen")));
        // The bus legs make one line, on the paths the journey planner gives for the legs' geometry ids (each leg's path,
        // then the end point), from Torget to Fjellgarden.
        RoutePlannerTest.waitFor(() -> journeyPlanner.requests().stream().anyMatch(r -> r.contains("v1GeometryXML?geometryId=NOR:Line:")));
        RoutePlannerTest.waitFor(() -> map.lines().size() == 1 && map.lines().get(0).points().size() == 5);
        List<LatLng> line = map.lines().get(0).points();
        assertEquals(5, line.size());
        assertEquals(63.4306, line.get(0).latitude, 0.0001); // Torget A
        assertEquals(63.52, line.get(4).latitude, 0.01); // Fjellgarden
    }

    @Test
    public void withoutPathsFromTheJourneyPlannerTheTripsLineJoinsItsStops() throws Exception {
        TripActivity trip = tripToFjellgarden();
        journeyPlanner.stop(); // the journey planner is out of reach when the map asks for the paths
        try {
            openMap(trip);
            MapsModule.FakeMap map = mapShowing("Fjellgarden");
            DevMain.Launch.step(1000);
            assertEquals(1, map.lines().size());
            assertEquals(3, map.lines().get(0).points().size()); // Torget, Stasjonen, Fjellgarden
        } finally {
            journeyPlanner.start(8080);
        }
    }

    @Test
    public void journeysMapDrawsItsStopsAndPath() throws Exception {
        BusStopActivity board = (BusStopActivity) DevMain.Launch.start(IntentUtil.getBusStopIntent(RuntimeEnvironment.getApplication(), "Sykehuset"));
        ViewGroup rows = board.findViewById(R.id.view_next_departure);
        RoutePlannerTest.waitFor(() -> rows.getChildCount() > 0);
        int row = 0;
        while (!rows.getChildAt(row).hasOnClickListeners()) row++;
        rows.getChildAt(row).performClick(); // the next line 3 to Stasjonen
        RouteDetailsActivity route = (RouteDetailsActivity) DevMain.Launch.start(shadowOf(board).getNextStartedActivity());
        ViewGroup points = route.findViewById(R.id.view_route_detail_points);
        RoutePlannerTest.waitFor(() -> points.getChildCount() > 0);
        MapActivity screen = openMap(route);
        MapsModule.FakeMap map = mapShowing("Stasjonen");
        RoutePlannerTest.waitFor(() -> journeyPlanner.requests().stream().anyMatch(r -> r.contains("v1GeometryXML?geometryId=NOR:Line:3/0/0-2")));
        DevMain.Launch.step(500);
        assertEquals(1, map.lines().size()); // drawn again on the journey's path
        assertEquals(3, map.lines().get(0).points().size()); // Sykehuset, Torget, Stasjonen
    }

    @Test
    public void platformMapOfTheLineFilterOpensThePlatformsLines() throws Exception {
        BusStopActivity board = (BusStopActivity) DevMain.Launch.start(IntentUtil.getBusStopIntent(RuntimeEnvironment.getApplication(), "Torget"));
        RoutePlannerTest.waitFor(() -> board.getStation() != null && ((no.priteria.routeplanner.model.StationGroup) board.getStation()).getStations().size() == 2);
        board.findViewById(R.id.direction_selector_button).performClick();
        DirectionSelectorActivity direction = (DirectionSelectorActivity) DevMain.Launch.start(shadowOf(board).getNextStartedActivityForResult().intent);
        RoutePlannerTest.waitFor(() -> !MapsModule.MAPS.isEmpty() && MapsModule.MAPS.get(0).shown().size() == 2);
        MapsModule.FakeMap map = MapsModule.MAPS.get(0);
        assertEquals(2, map.shown().size()); // platforms A and B
        map.clickInfoWindow(map.shown().get(1));
        Intent lines = shadowOf(direction).getNextStartedActivityForResult().intent;
        assertEquals(ListSelectorActivity.class.getName(), lines.getComponent().getClassName());
        assertEquals("B", ((Station) lines.getSerializableExtra("Station")).getStationMark());
    }

    @Test
    public void stopPickedOnTheMapBecomesTheTripsStart() throws Exception {
        DataGrafikkActivity host = (DataGrafikkActivity) RoutePlannerTest.openFromDrawer(R.id.nav_datagrafikk_travel_planner);
        RouteplannerFragment form = (RouteplannerFragment) mapFragment(host, DataGrafikkActivity.fragmentContainerId);
        form.getView().findViewById(R.id.text_routeplanner_from).performClick();
        ShadowActivity.IntentForResult toSelector = shadowOf(host).getNextStartedActivityForResult();
        StopSelectorActivity selector = (StopSelectorActivity) DevMain.Launch.start(toSelector.intent);
        selector.findViewById(R.id.selector_map).performClick();
        ShadowActivity.IntentForResult toMap = shadowOf(selector).getNextStartedActivityForResult();
        MapActivity screen = (MapActivity) DevMain.Launch.start(toMap.intent);
        assertTrue(mapFragment(screen, R.id.activity_map_fragment) instanceof PickStopOnMapFragment);
        MapsModule.FakeMap map = mapShowing("Stasjonen");
        map.clickInfoWindow(marker(map, "Stasjonen"));
        assertTrue(screen.isFinishing());
        shadowOf(selector).receiveResult(toMap.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(selector.isFinishing());
        shadowOf(host).receiveResult(toSelector.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals("Stasjonen", ((TextView) form.getView().findViewById(R.id.text_routeplanner_from)).getText().toString());
    }
}
