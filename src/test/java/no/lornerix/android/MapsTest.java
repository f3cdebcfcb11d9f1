package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.stream.Collectors;

import no.priteria.routeplanner.common.fragment.MapFragment;
import no.ralmelin.android.activity.DataGrafikkActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.maps.MapsModule;

/** J35: the route planner's maps as the program reaches them; the phone's maps module is the stand-in stubs.maps.MapsModule. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RoutePlannerTest.DeviceLocation.class, RoutePlannerTest.XmlOnTheJdk.class})
public class MapsTest extends JourneyPlannerTest {
    @Before
    public void mapsModule() throws Exception {
        MapsModule.install();
    }

    static List<String> titles(MapsModule.FakeMap map) {
        return map.shown().stream().map(MapsModule.Shape::title).collect(Collectors.toList());
    }

    @Test
    public void nearbyShowOnMapOpensTheStopsMapAtTheServersBaseLocation() throws Exception {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false); // the phone's location is off
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        DataGrafikkActivity host = (DataGrafikkActivity) RoutePlannerTest.openFromDrawer(R.id.nav_datagrafikk_departures);
        shadowOf(host).clickMenuItem(R.id.menu_show_on_map);
        DevMain.Launch.step(0);
        Fragment shown = host.getSupportFragmentManager().findFragmentById(DataGrafikkActivity.fragmentContainerId);
        assertTrue(String.valueOf(shown), shown instanceof MapFragment);
        RoutePlannerTest.waitFor(() -> !MapsModule.MAPS.isEmpty() && titles(MapsModule.MAPS.get(0)).contains("Torget"));
        MapsModule.FakeMap map = MapsModule.MAPS.get(0);
        // Location off: the journey planner's base location and zoom (Torget, 13) with the stops in view.
        assertEquals(13, map.camera.zoom, 0.01);
        assertTrue(titles(map).toString(), titles(map).contains("Torget") && !titles(map).contains("Fjellgarden"));
        assertTrue(journeyPlanner.requests().stream().anyMatch(r -> r.contains("v1AreaXML")));
    }
}
