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
import no.priteria.routeplanner.common.fragment.NearbyFragment;
import no.ralmelin.android.activity.DataGrafikkActivity;
import no.ralmelin.android.activity.MainActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.server.JourneyPlannerServer;

/** J24-J27, J31-J34: the route planner as the ticket app's drawer reaches it, against the stand-in journey planner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RoutePlannerTest.DeviceLocation.class, RoutePlannerTest.XmlOnTheJdk.class})
public class RoutePlannerTest extends BackendTest {
    static JourneyPlannerServer journeyPlanner;

    @BeforeClass
    public static void startJourneyPlanner() throws Exception {
        journeyPlanner = new JourneyPlannerServer();
        journeyPlanner.start(8080); // the port of R.string.base_url
    }

    @AfterClass
    public static void stopJourneyPlanner() {
        journeyPlanner.stop();
    }

    /**
     * The device's fused location provider: answers a one-time request with the fix the phone's LocationManager
     * holds (none until a test sets one), as a phone with Play services would.
     */
    @Implements(LocationServices.class)
    public static class DeviceLocation {
        @Implementation
        public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        if (method.getName().equals("getCurrentLocation")) {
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
        assertEquals("Torget", ((no.priteria.routeplanner.model.StationGroup) list.getAdapter().getItem(0)).getName());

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
}
