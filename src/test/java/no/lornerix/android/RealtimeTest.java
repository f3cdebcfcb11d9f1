package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AlertDialog;

import app.pelravan.RecentRoutesFragment;
import app.pelravan.RouteDetailsFragment;
import app.pelravan.TravelResultsFragment;
import app.realtime.DepartureAdapter;
import app.realtime.LineSelectionDialog;
import app.realtime.StopMonitoringFragment;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import no.ralmelin.android.activity.BusStopActivity;
import no.ralmelin.android.activity.PelraVanActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.RoutePlannerApplication;
import no.ralmelin.android.activity.SplashActivity;
import no.ralmelin.android.dataset.DatasetIntentService;
import no.ralmelin.android.rti.StopMonitoringActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.ResRobotServer;
import stubs.server.SiriServer;
import stubs.server.StandInData;
import stubs.server.Timetable;
import travel.TravelTimeState;

/** J22-J23: realtime stop monitoring (SIRI) and the ResRobot travel planner against their stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoutePlannerTest.DeviceLocation.class)
public class RealtimeTest extends BackendTest {
    static SiriServer siri;
    static ResRobotServer resRobot;

    @BeforeClass
    public static void startStandIns() throws Exception {
        siri = new SiriServer();
        siri.start(8083);
        server.putUrl("siri", siri.baseUrl());
        resRobot = new ResRobotServer();
        resRobot.start(8084);
        server.putUrl("resrobot", resRobot.baseUrl());
    }

    @AfterClass
    public static void stopStandIns() {
        siri.stop();
        resRobot.stop();
    }

    /** A user with a profile whose start page is the given one. */
    static Activity startFromSplash(String startPage) throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        // A new run of the program: no dataset load is pending (the static set outlives an earlier test's run).
        DatasetIntentService.pendingActions.clear();
        // The operator's stops, loaded as the program loads a new geo dataset version (the operator's answer
        // may come from the HTTP cache of an earlier test, which starts no load).
        app.startService(new Intent(app, DatasetIntentService.class).setAction("GEO")
                .putExtra(DatasetIntentService.DATASET_VERSION_ARG.key, 2));
        for (int i = 0; i < 30 && BackendSyncTest.count(app, "PTAStopTable") < 6; i++) DevMain.Launch.step(500);
        // Profile 5001 of stubs/server/data/profiles.json, as the wizard stores it.
        app.settings.prefs.edit().putInt("ProfileId", 5001).putString("CountryCode", "+47").putString("Phone", "99000001")
                .putString("Username", "55ace8e9bee01661c089ceba92227326317a14051f49a2851346768a31d71c6e")
                .putString("Password", "adb019dcde61d092941e0fec4e89b405130df238877e2611c330ae95a7266487")
                .putBoolean("Active", true)
                .putString(app.getString(R.string.pref_startup_selection), startPage).commit();
        app.settings.enabled = true;
        Intent next = DevMain.Launch.runGate(Robolectric.buildActivity(SplashActivity.class).setup(), 60);
        assertNotNull("the splash gate did not route", next);
        return DevMain.Launch.start(next);
    }

    /** Sets the SIRI stand-in's clock to today's time of day in the timetable's zone. */
    static void siriTime(int hour, int minute) {
        ZoneId oslo = ZoneId.of("Europe/Oslo");
        siri.setClock(Clock.fixed(ZonedDateTime.of(LocalDate.now(oslo), LocalTime.of(hour, minute), oslo).toInstant(), oslo));
    }

    static StopMonitoringFragment stopMonitoring(Activity screen) throws Exception {
        for (int i = 0; i < 10; i++) DevMain.Launch.step(300);
        return (StopMonitoringFragment) ((StopMonitoringActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.asm_fragment_container);
    }

    @Test
    public void stopMonitoringFromTheDrawerShowsTheChosenStopsDeparturesAndFiltersLines() throws Exception {
        siriTime(12, 0);
        // The operator's configuration offers stop monitoring: the drawer shows "Sanntid", which opens the screen.
        Activity main = startFromSplash("tickets");
        com.google.android.material.navigation.NavigationView nav = main.findViewById(R.id.nav_view);
        ShopTest.await(() -> nav.getMenu().findItem(R.id.nav_real_time).isVisible());
        nav.getMenu().performIdentifierAction(R.id.nav_real_time, 0);
        Activity screen = DevMain.Launch.start(shadowOf(main).getNextStartedActivity());
        assertTrue(screen instanceof StopMonitoringActivity);
        ActivityController<?> shown = DevMain.Launch.SCREENS.get(DevMain.Launch.SCREENS.size() - 1);
        ShadowLooper.idleMainLooper();
        // Without a stop id or a location the screen asks the stop picker for a stop; the user backs out of it.
        backFrom(shown, picker(screen), Activity.RESULT_CANCELED, null);
        StopMonitoringFragment cancelled = stopMonitoring(screen);
        assertEquals(screen.getString(R.string.fsm_choose_stop), cancelled.emptyView.getText().toString());
        assertNull(picker(screen));
        // The stop name opens the picker again.
        cancelled.stopNameView.performClick();
        ShadowActivity.IntentForResult picker = picker(screen);
        // The picker lists the stops once the start's dataset load has stored them.
        for (int i = 0; i < 40 && BackendSyncTest.count(screen, "PTAStopTable") < 6; i++) DevMain.Launch.step(500);
        // The picker searches stops (request code 3): the user picks Lunde skole.
        BusStopActivity stops = (BusStopActivity) DevMain.Launch.start(picker.intent);
        ShadowActivity.PermissionsRequest asked = shadowOf(stops).getLastRequestedPermission(); // no location: the user declines
        if (asked != null) stops.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        ListView list = stops.findViewById(R.id.listView_stops);
        ShopTest.await(() -> ShopTest.position(list, "Lunde skole") >= 0);
        shadowOf(list).performItemClick(ShopTest.position(list, "Lunde skole"));
        ShopTest.await(stops::isFinishing);
        backFrom(shown, picker, Activity.RESULT_OK, shadowOf(stops).getResultIntent());
        StopMonitoringFragment fragment = stopMonitoring(screen);
        assertNull(picker(screen)); // the picker opened once

        assertEquals("Lunde skole", fragment.stopNameView.getText().toString());
        assertTrue(siri.requests().contains("GET /rti/api/v1/lornerix/stop-monitoring?zoneId=2 -> 200"));
        // 12:00-13:00 at Lunde skole and Storemyr: eight departures of line 10, one of line 12 (it ends at the other).
        assertEquals(9, fragment.adapter.getItemCount());
        assertEquals(new HashSet<>(Arrays.asList("10", "12")), fragment.adapter.getLines());

        // The line filter: pick line 12 in the dialog and confirm.
        shadowOf(screen).clickMenuItem(R.id.fsm_menu_filter);
        ShadowLooper.idleMainLooper();
        LineSelectionDialog dialog = (LineSelectionDialog) ((StopMonitoringActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("line_selection");
        GridView grid = dialog.getDialog().findViewById(R.id.dls_gridview);
        grid.performItemClick(null, dialog.adapter.items.indexOf("12"), 0);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, fragment.adapter.getItemCount());
        assertEquals("12", DepartureAdapter.lineOf(fragment.adapter.visibleItems.get(0)));

        // Pulled to refresh in the night, when no line runs, the stop has no departures: the empty text shows.
        siriTime(2, 30);
        fragment.adapter.setSelectedLines(new HashSet<>());
        SwipeRefreshLayout refresh = screen.findViewById(R.id.fsm_refresh);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the pull's listener
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        for (int i = 0; i < 4; i++) DevMain.Launch.step(300);
        assertEquals(0, fragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertEquals(screen.getString(R.string.art_empty), fragment.emptyView.getText().toString());
    }

    /** The stop picker the screen started since the last look, or null. */
    static ShadowActivity.IntentForResult picker(Activity screen) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(screen).getNextStartedActivityForResult();
        } while (started != null && !new android.content.ComponentName(screen, BusStopActivity.class).equals(started.intent.getComponent()));
        return started;
    }

    /** Back from the screen started for a result, as on a phone: the screen was stopped under it, starts again, then gets the result. */
    static void backFrom(ActivityController<?> screen, ShadowActivity.IntentForResult started, int result, Intent data) {
        screen.pause().stop().restart();
        shadowOf(screen.get()).receiveResult(started.intent, result, data);
        screen.resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withALocationTheScreenShowsTheNearestStopsDepartures() throws Exception {
        siriTime(12, 0);
        RoutePlannerTest.deviceAt(62.4318, 6.3330); // a phone (location granted) a street away from Holtet
        Activity screen = startFromSplash("siri_realtime");
        StopMonitoringFragment fragment = stopMonitoring(screen);

        assertEquals("Holtet", fragment.stopNameView.getText().toString());
        assertTrue(siri.requests().contains("GET /rti/api/v1/lornerix/stop-monitoring?zoneId=3 -> 200"));
        // 12:00-13:00 at Holtet and Breivika ferjekai (zone 3): six departures of line 10 (it ends at Holtet).
        assertEquals(6, fragment.adapter.getItemCount());
        // The stop name opens the stop picker, which lists the stops nearest the phone first.
        fragment.stopNameView.performClick();
        ListView list = DevMain.Launch.start(shadowOf(screen).getNextStartedActivity()).findViewById(R.id.listView_stops);
        ShopTest.await(() -> list.getCount() > 0);
        assertTrue(ShopTest.texts(list.getAdapter().getView(0, null, list)).contains("Holtet"));
    }

    /** The travel planner from the start page, once its stop mapping from the ResRobot stand-in is stored. */
    static PelraVanActivity travelPlanner() throws Exception {
        Activity screen = startFromSplash("resrobot_travel_planner");
        assertTrue(screen instanceof PelraVanActivity);
        for (int i = 0; i < 30 && BackendSyncTest.count(screen, "ResRobotStopMappingTable", "PTAStopTable") < 6; i++) {
            DevMain.Launch.step(500);
        }
        return (PelraVanActivity) screen;
    }

    /** Types part of a stop name into a search field and picks the first suggestion. */
    static void pickStop(PelraVanActivity screen, AutoCompleteTextView input, String typed) {
        input.setText(typed);
        screen.stopAdapter.changeCursor(screen.stopAdapter.runQueryOnBackgroundThread(typed));
        input.setText(screen.stopAdapter.convertToString(screen.stopAdapter.getItem(0)), false);
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** Searches from Nordvik sentrum to Holtet leaving at the given time today and returns the results shown. */
    static TravelResultsFragment search(PelraVanActivity screen, int hour, int minute) throws Exception {
        pickStop(screen, screen.fromInput, "nordvik");
        pickStop(screen, screen.toInput, "hol");
        screen.timeListener.onTimeChange(new TravelTimeState(new org.joda.time.LocalTime(hour, minute),
                org.joda.time.LocalDate.now(), 1));
        screen.searchButton.performClick();
        for (int i = 0; i < 6; i++) DevMain.Launch.step(300);
        return (TravelResultsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.atp_fragment_container);
    }

    @Test
    public void travelPlannerFindsTripsBetweenTwoStopsAndRemembersTheRoute() throws Exception {
        PelraVanActivity screen = travelPlanner();
        TravelResultsFragment results = search(screen, 12, 0);

        // Line 10 leaves Nordvik sentrum every half hour and reaches Holtet 24 minutes later.
        assertEquals(5, results.adapter.getCount());
        assertEquals(View.GONE, results.callback.emptyView.getVisibility());
        assertTrue(resRobot.requests().get(resRobot.requests().size() - 1).startsWith(
                "GET /trip?format=json&originId=740021001&destId=740021006&date="));
        ListView list = screen.findViewById(R.id.ftres_list);
        View row = results.adapter.getView(0, null, list);
        assertEquals("12:00 - 12:24", ((TextView) row.findViewById(R.id.vtl_time)).getText().toString());

        // A trip opens its legs.
        list.performItemClick(row, 0, 0);
        ShadowLooper.idleMainLooper();
        Fragment details = screen.getSupportFragmentManager().findFragmentById(R.id.atp_fragment_container);
        assertEquals(1, ((RouteDetailsFragment) details).adapter.getItemCount());

        // Back on the start of the planner, the route is among the recent ones.
        screen.onBackPressed();
        screen.onBackPressed();
        for (int i = 0; i < 4; i++) DevMain.Launch.step(300);
        RecentRoutesFragment recent = (RecentRoutesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.atp_fragment_container);
        assertEquals(1, recent.adapter.getCount());
        Cursor route = (Cursor) recent.adapter.getItem(0);
        assertEquals("Nordvik sentrum", route.getString(recent.adapter.stopFromNameIndex));
        assertEquals("Holtet", route.getString(recent.adapter.stopToNameIndex));
    }

    @Test
    public void aSearchWithNoTripShowsTheEmptyStateAndARefusedKeyTheError() throws Exception {
        PelraVanActivity screen = travelPlanner();
        // After the last departure of the day no trip leaves.
        TravelResultsFragment results = search(screen, 23, 50);
        assertEquals(0, results.adapter.getCount());
        assertEquals(View.VISIBLE, results.callback.emptyView.getVisibility());

        // A ResRobot that expects another key refuses the configuration's key: the error and retry show.
        resRobot.stop();
        Timetable other = Timetable.load(StandInData.defaultDir(), StandInData.load(StandInData.defaultDir()));
        other.resRobot.apiKey = "another-key";
        ResRobotServer refusing = new ResRobotServer(other);
        refusing.start(8084);
        try {
            results.callback.retryView.performClick();
            for (int i = 0; i < 6; i++) DevMain.Launch.step(300);
            assertTrue(refusing.requests().get(0).endsWith("-> 403"));
            assertEquals(View.VISIBLE, results.callback.errorView.getVisibility());
            assertEquals(View.VISIBLE, results.callback.retryView.getVisibility());
        } finally {
            refusing.stop();
            resRobot = new ResRobotServer();
            resRobot.start(8084);
        }
    }
}
