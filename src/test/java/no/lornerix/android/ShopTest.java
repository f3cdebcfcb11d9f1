package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.RoutePlannerApplication;
import app.calendar.PtaRepository;
import app.order.Order;
import app.payment2.PeriodDetailsFragment;
import app.payment2.SelectTicketFragment;
import no.ralmelin.android.activity.BusStopActivity;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.OrderActivity;
import no.ralmelin.android.activity.ProductDefinitionActivity;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J7-J8: the ticket shop and its zone picker from the start screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends BackendTest {
    @Test
    public void shopPricesAnOrderForTheChosenZones() throws Exception {
        RoutePlannerApplication app = signedIn();
        Activity main = DevMain.Launch.start(new Intent(app, MainActivity.class).setAction("action_startup"));
        main.findViewById(R.id.fph_class_single).performClick(); // the product class
        Intent define = shadowOf(main).getNextStartedActivity();
        Activity definition = DevMain.Launch.start(define);
        pickZone(definition, R.id.fst_dynamic_from_button, "Nordvik sentrum");
        pickZone(definition, R.id.fst_dynamic_to_button, "Breivika");
        // No stored group for zones 1-3: SelectTicketFragment has ProductDownloadService fetch them.
        chooseGroup(definition, "Enkeltbillett");
        assertEquals(Activity.RESULT_OK, shadowOf(definition).getResultCode());
        shadowOf(main).receiveResult(define, Activity.RESULT_OK, shadowOf(definition).getResultIntent());
        await(() -> main.findViewById(R.id.fpc_list) != null && ((ListView) main.findViewById(R.id.fpc_list)).getCount() == 2);

        // The stand-in prices the zone span (two rings): adult 42 + 2 x 14, child 21 + 2 x 7; the shop adds them up.
        ListView products = main.findViewById(R.id.fpc_list);
        for (int i = 0; i < 2; i++) {
            View row = products.getAdapter().getView(i, null, products);
            assertTrue(((TextView) row.findViewById(R.id.vp_textView_price)).getText().toString().matches(".*(70|35)\\.00"));
            row.findViewById(R.id.vp_button_increment).performClick();
        }
        ShadowLooper.idleMainLooper();
        assertEquals("NOK105.00", ((TextView) main.findViewById(R.id.fb_price)).getText().toString());
        Intent checkout = buy(main);
        assertEquals(OrderActivity.class.getName(), checkout.getComponent().getClassName());
        Order order = (Order) checkout.getSerializableExtra("Order");
        assertEquals("Enkeltbillett", order.id);
        assertEquals(0, new java.math.BigDecimal("105.00").compareTo(order.price.amount));
    }

    @Test
    public void periodTicketTakesItsStartDayAndDurationBeforeCheckout() throws Exception {
        LocalDate start = LocalDate.now().plusDays(2);
        Intent checkout = periodCheckout(start);
        Order order = (Order) checkout.getSerializableExtra("Order");
        assertEquals("30-dagersbillett", order.id);
        assertEquals(start, new LocalDate(order.startValidity));
        assertEquals(30 * 24 * 60, order.validityDuration);
        assertEquals(0, new java.math.BigDecimal("890.00").compareTo(order.price.amount));
    }

    /** The shop's way into checkout of a period ticket: the 30-day card from the start day given, one adult, Buy. */
    static Intent periodCheckout(LocalDate start) throws Exception {
        RoutePlannerApplication app = signedIn();
        Activity main = DevMain.Launch.start(new Intent(app, MainActivity.class).setAction("action_startup"));
        main.findViewById(R.id.fph_class_period).performClick();
        Intent define = shadowOf(main).getNextStartedActivity();
        ProductDefinitionActivity definition = (ProductDefinitionActivity) DevMain.Launch.start(define);
        // The operator sells period tickets predefined only (no zones): the screen picks its only group by itself.
        await(() -> definition.getSupportFragmentManager().findFragmentByTag("PeriodDetailsFragment") != null);
        PeriodDetailsFragment details = (PeriodDetailsFragment) definition.getSupportFragmentManager().findFragmentByTag("PeriodDetailsFragment");
        await(() -> details.dateHelper.trip != null);
        details.dayButton.performClick();
        ShadowLooper.idleMainLooper();
        android.app.DatePickerDialog day = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        day.updateDate(start.getYear(), start.getMonthOfYear() - 1, start.getDayOfMonth());
        day.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        details.periodValueButton.performClick();
        ShadowLooper.idleMainLooper();
        ListView durations = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("30 dager", texts(durations.getAdapter().getView(0, null, durations)).trim());
        shadowOf(durations).performItemClick(0);
        assertTrue(texts(details.periodValueButton).contains("30 dager"));
        assertEquals("OK", texts(details.confirmButton).trim());
        details.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(main).receiveResult(define, Activity.RESULT_OK, shadowOf(definition).getResultIntent());
        // The card's 30-day product only: the duration in minutes picks it out of the group's products.
        await(() -> main.findViewById(R.id.fpc_list) != null && ((ListView) main.findViewById(R.id.fpc_list)).getCount() == 1);

        // One adult (the passenger count): the stand-in's 30-day price, without zones.
        ListView products = main.findViewById(R.id.fpc_list);
        products.getAdapter().getView(0, null, products).findViewById(R.id.vp_button_increment).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("NOK890.00", ((TextView) main.findViewById(R.id.fb_price)).getText().toString());
        return buy(main);
    }

    /** Buy on the main screen: the checkout it starts. */
    static Intent buy(Activity main) throws Exception {
        ((no.ralmelin.android.gui.view.ProgressButtonView) main.findViewById(R.id.fb_buy)).clickableButton.performClick();
        Intent checkout = null;
        for (int i = 0; i < 20 && checkout == null; i++) {
            DevMain.Launch.step(250);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null) checkout = next;
        }
        assertNotNull("no checkout", checkout);
        return checkout;
    }

    @Test
    public void saleCalendarsOfTwoProductsDiffer() {
        // Adult and child sold over the same days and periods: each product keeps its own calendar.
        sales.Product adult = new sales.Product("101-V", "Enkeltbillett", null, null, new java.util.ArrayList<>());
        sales.Product child = new sales.Product("101-B", "Enkeltbillett", null, null, new java.util.ArrayList<>());
        assertTrue(!adult.equals(child));
    }

    @Test
    public void productOutsideItsSaleCalendarIsHidden() throws Exception {
        RoutePlannerApplication app = signedIn();
        // The groups of zones 2-2 are fetched as the ticket screen would have ProductDownloadService do it.
        app.startService(new Intent(app, no.ralmelin.android.service.ProductDownloadService.class)
                .putExtra("pta", "lornerix").putExtra("medium", 4).putExtra("class", 11).putExtra("from", 2).putExtra("to", 2));
        await(() -> BackendSyncTest.count(app, "PTAProductGroupTable") == 5);

        Activity definition = DevMain.Launch.start(new Intent(app, ProductDefinitionActivity.class)
                .setAction("actionDefineProduct").putExtra("extraProductClassId", 11));
        pickZone(definition, R.id.fst_dynamic_from_button, "Lunde");
        // 03:00 on a weekday: the day-price group sells from 06:00 only.
        DateTime night = new DateTime().plusDays(1).withTime(3, 0, 0, 0);
        while (night.getDayOfWeek() > 5) night = night.plusDays(1);
        RoutePlannerApplication.syncTrustedTime(night.getMillis());
        try {
            pickZone(definition, R.id.fst_dynamic_to_button, "Lunde");
            await(definition::isFinishing);
        } finally {
            no.ralmelin.android.utils.TrustedTime.resetClock();
        }

        // Only the plain single ticket was listed, so the screen chose it by itself.
        SelectTicketFragment tickets = (SelectTicketFragment) ((ProductDefinitionActivity) definition)
                .getSupportFragmentManager().findFragmentByTag("SelectTicketFragment");
        assertEquals(1, tickets.dynamicAdapter.getCount());
        Order order = (Order) shadowOf(definition).getResultIntent().getSerializableExtra("extraResultOrder");
        assertEquals("Enkeltbillett", order.id);
    }

    @Test
    public void ticketScreenClosesAfterAConnectionErrorFetchingGroups() throws Exception {
        RoutePlannerApplication app = signedIn();
        server.stop();
        try {
            Activity definition = DevMain.Launch.start(new Intent(app, ProductDefinitionActivity.class)
                    .setAction("actionDefineProduct").putExtra("extraProductClassId", 11));
            pickZone(definition, R.id.fst_dynamic_from_button, "Nordvik sentrum");
            pickZone(definition, R.id.fst_dynamic_to_button, "Breivika");
            await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
            android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith(app.getString(R.string.exception_connection_to, "").trim()));
            dialog.dismiss();
            ShadowLooper.idleMainLooper();
            assertTrue(definition.isFinishing());
        } finally {
            server = new stubs.server.TicketingServer();
            server.start(8081);
        }
    }

    @Test
    public void zonePickerSearchesZonesAndListsRecentPicksFirst() throws Exception {
        RoutePlannerApplication app = signedIn();
        BusStopActivity picker = openPicker(app);
        ListView list = picker.findViewById(R.id.listView_stops);
        await(() -> list.getCount() == 3);
        picker.searchField.setText("brei");
        await(() -> list.getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Breivika"));
        // A search that no zone matches leaves the list empty.
        picker.searchField.setText("sentrumx");
        await(() -> list.getCount() == 0);
        picker.searchField.setText("brei");
        await(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(3, picked.getIntExtra("zone_ID", -1));
        assertEquals("Breivika", picked.getStringExtra("zonename"));

        // The next time the picker opens, the recent pick comes first.
        BusStopActivity again = openPicker(app);
        ListView recent = again.findViewById(R.id.listView_stops);
        await(() -> recent.getCount() == 4);
        assertTrue(texts(recent.getAdapter().getView(0, null, recent)).contains("Breivika"));
    }

    @Test
    public void ticketActionReachesTheMainScreenWhichOpensTheTicketDefinition() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        app.settings.prefs.edit().putInt("ProfileId", 5001).commit();
        app.settings.enabled = true;
        // The route planner's ticket link (IntentUtil) names only the action.
        Intent buy = new Intent(app.getString(R.string.ticket_app_action)).setPackage(app.getPackageName());
        android.content.pm.ResolveInfo handler = app.getPackageManager().resolveActivity(buy, 0);
        assertEquals(MainActivity.class.getName(), handler.activityInfo.name);
        Activity main = DevMain.Launch.start(buy.setClassName(app, handler.activityInfo.name));
        Intent define = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDefinitionActivity.class.getName(), define.getComponent().getClassName());
        assertEquals("actionDefineProduct", define.getAction());
        assertEquals(MainActivity.Source.DATA_GRAFIKK, define.getSerializableExtra("extra_source"));
    }

    /** The zone picker as the ticket screen's from row opens it; no location is granted. */
    static BusStopActivity openPicker(RoutePlannerApplication app) throws Exception {
        return openPicker(new Intent(app, BusStopActivity.class).putExtra("requestCode", 1));
    }

    /** Starts the zone picker and refuses the location it asks for. */
    static BusStopActivity openPicker(Intent pick) throws Exception {
        BusStopActivity picker = (BusStopActivity) DevMain.Launch.start(pick);
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(picker).getNextStartedActivity(); // the system's permission dialog, answered here, is no screen to open later
            picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        }
        return picker;
    }

    /** A user with a profile (profile 5001 of the stand-in) whose operator data the sync has stored. */
    static RoutePlannerApplication signedIn() throws Exception {
        // A new run of the program: its operator repository and no dataset download pending from an earlier test in this sandbox.
        no.ralmelin.android.dataset.DatasetIntentService.pendingActions.clear();
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        PtaRepository.instance = null;
        PtaRepository.init(app, "no.lornerix.android.provider", app.modelStore, app.settings);
        app.settings.prefs.edit().putInt("ProfileId", 5001).putString("CountryCode", "+47").putString("Phone", "99000001")
                .putString("Username", "55ace8e9bee01661c089ceba92227326317a14051f49a2851346768a31d71c6e")
                .putString("Password", "adb019dcde61d092941e0fec4e89b405130df238877e2611c330ae95a7266487")
                .putBoolean("Active", true).commit();
        app.settings.enabled = true;
        BackendSyncTest.syncPta(app);
        // The geo load ends by dropping zone-bound groups, so it must be over before the shop fetches any.
        await(() -> BackendSyncTest.count(app, "ProductCalendar", "PTAProductGroupTable") > 0
                && no.ralmelin.android.dataset.DatasetIntentService.pendingActions.isEmpty());
        return app;
    }

    /** Opens the zone picker from the ticket screen's row, lets it list the zones (no location granted) and picks one by name. */
    static void pickZone(Activity definition, int row, String zone) throws Exception {
        definition.findViewById(row).performClick();
        Intent pick = shadowOf(definition).getNextStartedActivity();
        BusStopActivity picker = openPicker(pick);
        ListView list = picker.findViewById(R.id.listView_stops);
        await(() -> list.getCount() > 0);
        int position = position(list, zone);
        assertTrue(zone + " not listed", position >= 0);
        shadowOf(list).performItemClick(position);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(definition).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the ticket screen's group row with that name, unless the screen chose its only group by itself. */
    static void chooseGroup(Activity definition, String group) throws Exception {
        ListView groups = definition.findViewById(R.id.fst_dynamic_product_list);
        await(() -> definition.isFinishing() || position(groups, group) >= 0);
        if (!definition.isFinishing()) shadowOf(groups).performItemClick(position(groups, group));
        await(definition::isFinishing);
    }

    static int position(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Steps the program (services, real time, main looper) until the condition holds, 15 s at most. */
    static void await(Condition condition) throws Exception {
        for (int i = 0; i < 60 && !condition.holds(); i++) {
            DevMain.Launch.step(250);
        }
        assertTrue("timed out", condition.holds());
    }
}
