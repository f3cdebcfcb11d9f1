package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import java.util.Calendar;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import android.view.ViewGroup;
import no.priteria.routeplanner.common.activity.BusStopActivity;
import no.priteria.routeplanner.common.activity.LineSearchActivity;
import no.priteria.routeplanner.common.activity.RouteDetailsActivity;
import no.priteria.routeplanner.common.activity.StopSelectorActivity;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.common.activity.TripActivity;
import no.priteria.routeplanner.common.activity.TripSelectorActivity;
import no.priteria.routeplanner.common.fragment.PriceInfoFragment;
import no.priteria.routeplanner.common.fragment.RouteplannerFragment;
import no.priteria.routeplanner.model.Trip;
import no.ralmelin.android.activity.DataGrafikkActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J28-J30: trip search in the route planner, as the drawer reaches it, against the stand-in journey planner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RoutePlannerTest.DeviceLocation.class, RoutePlannerTest.XmlOnTheJdk.class})
public class TripSearchTest extends JourneyPlannerTest {
    /** Taps a stop field of the form, types into the stop selector and picks the first suggestion (typed null: taps my location). */
    static void pickStop(RouteplannerFragment form, int field, String typed) throws Exception {
        form.getView().findViewById(field).performClick();
        ShadowActivity.IntentForResult toSelector = shadowOf(form.getActivity()).getNextStartedActivityForResult();
        StopSelectorActivity selector = (StopSelectorActivity) DevMain.Launch.start(toSelector.intent);
        AutoCompleteTextView search = selector.findViewById(R.id.selector_textsearch);
        if (typed == null) selector.findViewById(R.id.selector_location).performClick();
        else {
            search.setText(typed);
            RoutePlannerTest.waitFor(() -> search.getAdapter().getCount() > 0);
            pickSuggestion(search, 0);
        }
        assertTrue(selector.isFinishing());
        shadowOf(form.getActivity()).receiveResult(toSelector.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** Taps a row of the suggestion list that the field pops up. */
    static void pickSuggestion(AutoCompleteTextView field, int position) {
        ListView dropDown = new ListView(field.getContext());
        dropDown.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(dropDown, null, position, 0);
    }

    /** The planner's form, as the drawer's route-planner item opens it in the host. */
    static RouteplannerFragment planner() throws Exception {
        DataGrafikkActivity host = (DataGrafikkActivity) RoutePlannerTest.openFromDrawer(R.id.nav_datagrafikk_travel_planner);
        Fragment shown = host.getSupportFragmentManager().findFragmentById(DataGrafikkActivity.fragmentContainerId);
        assertTrue(shown instanceof RouteplannerFragment);
        return (RouteplannerFragment) shown;
    }

    /** The form's search between two stops; with a time, first chosen in the date cell's dialog as an arrival. */
    static TripSelectorActivity search(RouteplannerFragment form, String from, String to, Calendar arriveBy) throws Exception {
        pickStop(form, R.id.text_routeplanner_from, from);
        pickStop(form, R.id.text_routeplanner_to, to);
        if (arriveBy != null) {
            form.getView().findViewById(R.id.routeplanner_date).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((android.widget.DatePicker) dialog.findViewById(R.id.datetime_date_picker)).updateDate(arriveBy.get(Calendar.YEAR), arriveBy.get(Calendar.MONTH), arriveBy.get(Calendar.DATE));
            ((android.widget.TimePicker) dialog.findViewById(R.id.datetime_time_picker)).setHour(arriveBy.get(Calendar.HOUR_OF_DAY));
            ((android.widget.TimePicker) dialog.findViewById(R.id.datetime_time_picker)).setMinute(0);
            ((android.widget.RadioButton) dialog.findViewById(R.id.datetime_arrival)).setChecked(true);
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            String cell = RoutePlannerTest.texts(form.getView().findViewById(R.id.routeplanner_date));
            assertTrue(cell, cell.contains("Ankomst " + new java.text.SimpleDateFormat("dd.MM.yyyy HH:00").format(arriveBy.getTime())));
        }
        form.getView().findViewById(R.id.button_routeplanner_search).performClick();
        Intent next = shadowOf(form.getActivity()).getNextStartedActivity();
        return (TripSelectorActivity) DevMain.Launch.start(next);
    }

    @Test
    public void searchFromTorgetToFjellgardenListsTripsWithAChangeAtStasjonen() throws Exception {
        // The transport-type dialog, opened twice, lists "all" and the real types once each; Cancel closes the
        // selector and leaves the form's cells as they were.
        RouteplannerFragment form = planner();
        assertEquals("Søk", ((Button) form.getView().findViewById(R.id.button_routeplanner_search)).getText().toString());
        RoutePlannerTest.waitFor(() -> DataManager.getInstance().getDefaultValues() != null);
        String cells = RoutePlannerTest.texts(form.getView());
        for (int i = 0; i < 2; i++) {
            form.getView().findViewById(R.id.routeplanner_transport_types).performClick();
            ShadowActivity.IntentForResult toSelector = shadowOf(form.getActivity()).getNextStartedActivityForResult();
            Activity selector = DevMain.Launch.start(toSelector.intent);
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            ListAdapter rows = ((ListView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).getAdapter();
            assertEquals(2, rows.getCount());
            assertEquals("Alle transportmidler|Buss", rows.getItem(0) + "|" + rows.getItem(1));
            dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(selector.isFinishing());
            shadowOf(form.getActivity()).receiveResult(toSelector.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
            assertEquals(cells, RoutePlannerTest.texts(form.getView()));
        }

        // Line 3 chosen in the line cell; the cell reopened before the lines have come, as on a phone, lists it with
        // its destinations, and its delete icon takes it off again.
        java.util.List<Runnable> held = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            form.getView().findViewById(R.id.routeplanner_lines).performClick();
            ShadowActivity.IntentForResult toLines = shadowOf(form.getActivity()).getNextStartedActivityForResult();
            if (i == 1) ShadowPausedAsyncTask.overrideExecutor(held::add);
            LineSearchActivity lines = (LineSearchActivity) DevMain.Launch.start(toLines.intent);
            ViewGroup chosen = lines.findViewById(R.id.selected_lines);
            if (i == 0) {
                AutoCompleteTextView search = lines.findViewById(R.id.line_search_view);
                RoutePlannerTest.waitFor(() -> search.getAdapter() != null);
                int three = 0;
                while (!"3".equals(search.getAdapter().getItem(three))) three++;
                pickSuggestion(search, three);
            } else {
                ShadowPausedAsyncTask.overrideExecutor(null);
                new Thread(() -> held.forEach(Runnable::run)).start(); // the lines come now
                RoutePlannerTest.waitFor(() -> chosen.getChildCount() > 0);
                String row = RoutePlannerTest.texts(chosen);
                assertTrue(row, row.contains("|3|") && row.contains("Stasjonen, Sykehuset|"));
                chosen.getChildAt(0).findViewById(R.id.icon_delete).performClick();
            }
            ShadowLooper.idleMainLooper();
            lines.onBackPressed();
            shadowOf(form.getActivity()).receiveResult(toLines.intent, shadowOf(lines).getResultCode(), shadowOf(lines).getResultIntent());
            assertEquals(i == 0 ? "3|" : "Alle linjer|", RoutePlannerTest.texts(form.getView().findViewById(R.id.routeplanner_lines).findViewById(R.id.content)));
        }

        TripSelectorActivity trips = search(form, "Torg", "Fjell", null);
        ListView list = trips.getListView();
        RoutePlannerTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        ListAdapter adapter = list.getAdapter();
        Trip first = null;
        int at = 0;
        for (int i = 0; i < adapter.getCount() && first == null; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Trip && ((Trip) item).getChangeCount() == 1) first = (Trip) item;
            at = i;
        }
        assertTrue(String.valueOf(adapter.getCount()), first != null);
        assertEquals("Torget", first.getFromName());
        assertEquals("Fjellgarden", first.getToName());
        assertTrue(journeyPlanner.requests().stream().anyMatch(r -> r.contains("v1SearchXML?from=Torget&to=Fjellgarden")
                && r.matches(".*[?&]GetTR=Buss(&.*)?") && !r.contains("linjer=")));

        // A tap opens the trip: its two legs, line 3 or 7 to Stasjonen, then line 40 on to Fjellgarden.
        shadowOf(list).performItemClick(at);
        Activity trip = DevMain.Launch.start(shadowOf(trips).getNextStartedActivity());
        assertTrue(trip instanceof TripActivity);
        RoutePlannerTest.waitFor(() -> RoutePlannerTest.texts(trip.getWindow().getDecorView()).contains("Fjellgarden"));
        String shown = RoutePlannerTest.texts(trip.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Stasjonen") && shown.contains("40"));
        // Its refresh asks for the legs' expected times.
        trip.findViewById(R.id.view_last_updated).performClick();
        RoutePlannerTest.waitFor(() -> journeyPlanner.requests().stream().anyMatch(r -> r.contains("v1RealtimeUpdateXML?updateid=NOR")));
        assertTrue(journeyPlanner.requests().stream().anyMatch(r -> r.contains("v1RealtimeUpdateXML?updateid=NOR")));
    }

    @Test
    public void departureRowOpensTheStopsOfItsJourney() throws Exception {
        ((app.RoutePlannerApplication) org.robolectric.RuntimeEnvironment.getApplication()).component().configManager().loadConfiguration().blockingGet();
        BusStopActivity board = (BusStopActivity) DevMain.Launch.start(
                IntentUtil.getBusStopIntent(org.robolectric.RuntimeEnvironment.getApplication(), "Fjellgarden"));
        ViewGroup rows = board.findViewById(R.id.view_next_departure);
        RoutePlannerTest.waitFor(() -> rows.getChildCount() > 0);
        int row = 0;
        while (!rows.getChildAt(row).hasOnClickListeners()) row++; // past a date line
        rows.getChildAt(row).performClick(); // the next line 40 to Stasjonen
        Activity route = DevMain.Launch.start(shadowOf(board).getNextStartedActivity());
        assertTrue(route instanceof RouteDetailsActivity);
        ViewGroup points = route.findViewById(R.id.view_route_detail_points);
        RoutePlannerTest.waitFor(() -> points.getChildCount() > 0);
        assertEquals(2, points.getChildCount());
        String shown = RoutePlannerTest.texts(points);
        assertTrue(shown, shown.contains("Fjellgarden") && shown.contains("Stasjonen"));
    }

    @Test
    public void myLocationInTheStopSelectorFillsTheFromFieldWithTheNearestStop() throws Exception {
        RoutePlannerTest.deviceAt(63.4310, 10.3960); // a few steps from Torget
        RouteplannerFragment form = planner();
        pickStop(form, R.id.text_routeplanner_from, null);
        android.widget.TextView from = form.getView().findViewById(R.id.text_routeplanner_from);
        RoutePlannerTest.waitFor(() -> from.getText().toString().equals("Torget"));
        assertEquals("Torget", from.getText().toString());
    }

    /** Opens the first trip of the list, once the trips have come. */
    static Activity firstTrip(TripSelectorActivity trips) throws Exception {
        ListView list = trips.getListView();
        RoutePlannerTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int at = 0;
        // past the header and a date line (a Trip too)
        while (list.getAdapter().getItem(at) == null || list.getAdapter().getItem(at).getClass() != Trip.class) at++;
        shadowOf(list).performItemClick(at);
        Activity trip = DevMain.Launch.start(shadowOf(trips).getNextStartedActivity());
        RoutePlannerTest.waitFor(() -> trip.findViewById(R.id.trip_ticket_link) != null);
        while (shadowOf(trip).getNextStartedActivity() != null) ; // the screens opened on the way here
        return trip;
    }

    @Test
    public void ticketButtonHandsTheTripToTheTicketApp() throws Exception {
        ShopTest.signedIn(); // the ticket app's operator data (zones, product groups)
        Activity trip = firstTrip(search(planner(), "Torg", "Stasj", null));
        Button ticket = trip.findViewById(R.id.trip_ticket_link);
        assertEquals(View.VISIBLE, ticket.getVisibility()); // the trip is priced
        // Its fare tab: the app's page of its assets, handed the trip's fares once the page has loaded.
        PriceInfoFragment fares = (PriceInfoFragment) ((TripActivity) trip).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof PriceInfoFragment).findFirst().get();
        WebView page = fares.getView().findViewById(R.id.price_info_view);
        assertEquals("file:///android_asset/price_info.html", shadowOf(page).getLastLoadedUrl());
        try (java.util.Scanner asset = new java.util.Scanner(trip.getAssets().open("price_info.html"), "UTF-8")) {
            assertTrue(asset.useDelimiter("\\A").next().contains("function loadTripFare(tripFare)"));
        }
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl()); // as the engine does
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().matches("javascript:loadTripFare\\(\".*42.*\"\\)"));
        ticket.performClick();
        Intent handOff = shadowOf(trip).getNextStartedActivity();
        assertEquals("no.lornerix.android.action.BUY_TICKET", handOff.getAction());
        // The ticket app that takes it is this app's own ticket shop: its ticket screen takes the trip's zones
        // (Nordvik sentrum, zone 1) and chooses its product group (101, Enkeltbillett) by itself.
        assertEquals(no.ralmelin.android.activity.MainActivity.class.getName(),
                trip.getPackageManager().resolveActivity(handOff, 0).activityInfo.name);
        Activity main = DevMain.Launch.start(handOff.setClassName(trip, no.ralmelin.android.activity.MainActivity.class.getName()));
        Activity definition = DevMain.Launch.start(shadowOf(main).getNextStartedActivity());
        ShopTest.await(definition::isFinishing);
        app.order.Order order = (app.order.Order) shadowOf(definition).getResultIntent().getSerializableExtra("extraResultOrder");
        assertEquals("Enkeltbillett", order.id);
        assertEquals(1, order.travelRange.zoneIdFrom);
        assertEquals(1, order.travelRange.zoneIdTo);
    }

    @Test
    public void ticketForATripMoreThanADayAheadIsRefused() throws Exception {
        ((app.RoutePlannerApplication) org.robolectric.RuntimeEnvironment.getApplication()).component().configManager().loadConfiguration().blockingGet();
        // A search from the form for the trips arriving by 12:00 in two days.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, 2);
        when.set(Calendar.HOUR_OF_DAY, 12);
        when.set(Calendar.MINUTE, 0);
        Activity trip = firstTrip(search(planner(), "Torg", "Stasj", when));
        assertTrue(journeyPlanner.requests().stream().anyMatch(r -> r.contains("direction=2")
                && r.contains("date=" + new java.text.SimpleDateFormat("dd.MM.yyyy").format(when.getTime()) + "&time=12%3A00")));
        java.util.Date arrival = ((Trip) trip.getIntent().getSerializableExtra("Trip")).getArrivalDate();
        assertTrue(arrival.toString(), !arrival.after(when.getTime()) && arrival.getTime() > when.getTimeInMillis() - 3600000);
        trip.findViewById(R.id.trip_ticket_link).performClick();
        assertEquals(null, shadowOf(trip).getNextStartedActivity());
        android.app.Dialog refused = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(trip.getString(R.string.buy_ticket_too_early, 24),
                ((android.widget.TextView) refused.findViewById(android.R.id.message)).getText().toString());
    }
}
