package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.RoutePlannerApplication;
import app.order.Ticket;
import app.payment2.TicketListFragment;
import app.ticket.QrTicketView;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.SplashActivity;
import no.ralmelin.android.activity.TicketsActivity;
import no.ralmelin.android.storage.DatabaseProvider;
import no.ralmelin.android.utils.TrustedTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.TicketingServer;

/** J12-J15: tickets the stand-in backend holds for the user reach the phone, the ticket list, the viewer and the notices. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest extends BackendTest {
    static final Uri TICKETS = Uri.parse("content://no.lornerix.android.provider/QRTable");

    @Before
    public void backendAsShipped() throws Exception {
        // Each run meets the backend's data as shipped: no transfers counted, no ticket drawn, no order refunded.
        server.stop();
        server = new TicketingServer();
        server.start(8081);
        TrustedTime.resetClock(); // a run that moved the trusted clock on keeps it to itself
    }

    @Test
    public void transferredTicketIsStoredSignedListedAndOpens() throws Exception {
        RoutePlannerApplication app = ShopTest.signedIn();
        MainActivity main = transferred(app);
        // The transfer ends with the "tickets transferred" notice.
        assertTrue(ShopTest.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("2 billetter ble overført"));
        try (Cursor c = app.getContentResolver().query(TICKETS, new String[]{"travelDocumentId", "ticketFingerPrint", "status"},
                "travelDocumentId=?", new String[]{"TD-5001-0001"}, null)) {
            assertTrue(c.moveToFirst());
            assertNotNull(c.getString(1));
            assertEquals("ACTIVE", c.getString(2));
        }

        ListView rows = ticketList(main).getListView();
        ShopTest.await(() -> rows.getCount() == 2 && rows.getChildCount() == 2);
        // Each row's validity colour runs down its side.
        assertTrue(rows.getChildAt(0).findViewById(R.id.vt_imageView_validity).getHeight() > 0);
        Activity ticket = open(main, rows, "Nordvik sentrum – Breivika");
        ShopTest.await(() -> ShopTest.texts(ticket.getWindow().getDecorView()).contains("Voksen"));
        // Valid for the product's 90 minutes from its drawing, counted down by trusted time.
        QrTicketView page = page(ticket.getWindow().getDecorView(), "Nordvik sentrum – Breivika");
        for (int i = 0; i < 8 && page.validRemaining.getText().length() == 0; i++) DevMain.Launch.step(500);
        assertTrue(ShopTest.texts(page), page.validRemaining.getText().toString().matches("(?s).*1 time (29|30) minutter.*"));
    }

    /** J12: the list's and the viewer's menus send a ticket's receipt to the typed address; the viewer deletes tickets until none is left. */
    @Test
    public void receiptsAreSentAndTheViewerDeletesItsTickets() throws Exception {
        RoutePlannerApplication app = ShopTest.signedIn();
        MainActivity main = transferred(app);
        String orderId = value(app, "orderId", "TD-5001-0001");
        TicketListFragment list = ticketList(main);
        ListView rows = list.getListView();
        ShopTest.await(() -> rows.getCount() == 2);
        // In the list only a ticket no longer valid can be selected: the period ticket, once expired.
        ContentValues expired = new ContentValues();
        expired.put("status", "EXPIRED");
        app.getContentResolver().update(TICKETS, expired, "travelDocumentId=?", new String[]{"TD-5001-0002"});
        ShopTest.await(() -> {
            Cursor c = (Cursor) rows.getAdapter().getItem(ShopTest.position(rows, "Voksen 30 dager"));
            return "EXPIRED".equals(c.getString(c.getColumnIndex("status")));
        });
        int period = ShopTest.position(rows, "Voksen 30 dager");
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, period, rows.getItemIdAtPosition(period));
        ShadowLooper.idleMainLooper();
        list.actionMode.getMenu().performIdentifierAction(R.id.action_send_receipt_for_ticket, 0);
        sendReceipt("kari@example.no");
        String periodOrder = value(app, "orderId", "TD-5001-0002");
        ShopTest.await(() -> server.orders().receiptsOf(periodOrder).contains("kari@example.no"));
        ShopTest.await(() -> app.getString(R.string.dialog_send_receipt_done).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        org.robolectric.shadows.ShadowToast.reset();

        // The viewer sends the receipt of the ticket it shows.
        Activity ticket = open(main, rows, "Nordvik sentrum – Breivika");
        ShopTest.await(() -> page(ticket.getWindow().getDecorView(), "Nordvik sentrum – Breivika") != null);
        shadowOf(ticket).clickMenuItem(R.id.action_send_receipt_for_ticket);
        sendReceipt("ola@example.no");
        ShopTest.await(() -> server.orders().receiptsOf(orderId).contains("ola@example.no"));
        ShopTest.await(() -> app.getString(R.string.dialog_send_receipt_done).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // The viewer's delete removes the shown ticket; once none is left the screen closes.
        for (int left = 1; left >= 0; left--) {
            shadowOf(ticket).clickMenuItem(R.id.action_delete_ticket);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            int stored = left;
            ShopTest.await(() -> count(app, TICKETS) == stored);
        }
        ShopTest.await(ticket::isFinishing);
    }

    /** Types the address into the receipt dialog shown and confirms it. */
    static void sendReceipt(String email) {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.TextView) dialog.findViewById(R.id.de_autocomplete_email)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ticketNotYetValidWaitsForItsStartWithItsNoticesScheduled() throws Exception {
        RoutePlannerApplication app = ShopTest.signedIn();
        MainActivity main = transferred(app);
        // The period ticket starts an hour after its drawing: stored as not yet valid, shown without a countdown.
        assertEquals("INACTIVE", value(app, "status", "TD-5001-0002"));
        long validFrom = TrustedTime.FORMATTER.parseDateTime(value(app, "validFrom", "TD-5001-0002")).getMillis();
        ListView rows = ticketList(main).getListView();
        ShopTest.await(() -> rows.getCount() == 2);
        Activity ticket = open(main, rows, "Voksen 30 dager");
        ShopTest.await(() -> page(ticket.getWindow().getDecorView(), "Voksen 30 dager") != null);
        DevMain.Launch.step(1000);
        QrTicketView page = page(ticket.getWindow().getDecorView(), "Voksen 30 dager");
        assertEquals("", page.validRemaining.getText().toString());
        assertFalse(page.validFrom.getText().toString().isEmpty());

        // The database monitor keeps an exact alarm for the next change of a ticket: the period ticket's start.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShopTest.await(() -> alarm(alarms, "monitor", validFrom) != null);
        // After a restart of the phone each valid or coming ticket has its expiring and expired notices scheduled.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        java.util.List<ShadowAlarmManager.ScheduledAlarm> notices = new java.util.ArrayList<>();
        ShopTest.await(() -> {
            notices.clear();
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                if (a.operation != null && "show_ticket_notification".equals(shadowOf(a.operation).getSavedIntent().getAction())) notices.add(a);
            }
            return notices.size() == 4;
        });
        // The first is the single ticket's "expiring soon", which the phone shows when it is due.
        alarms.fireAlarm(java.util.Collections.min(notices));
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        ShopTest.await(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                app.getString(R.string.notification_title_expiring).equals(n.extras.getString(android.app.Notification.EXTRA_TITLE))));

        // An hour on (the backend's clock says so), the alarm has the monitor mark it valid.
        TrustedTime.update(app, validFrom + 1000);
        alarms.fireAlarm(alarm(alarms, "monitor", validFrom));
        ShopTest.await(() -> "ACTIVE".equals(value(app, "status", "TD-5001-0002")));
    }

    @Test
    public void refundedOrderIsMarkedAndNoticedAtTheDailyTicketCheck() throws Exception {
        RoutePlannerApplication app = ShopTest.signedIn();
        MainActivity main = transferred(app);
        // The single ticket came to the phone a minute before this ticket day began; since then its order was refunded.
        ContentValues earlier = new ContentValues();
        earlier.put("downloadTime", TrustedTime.FORMATTER.print(new app.pinch.DayStartCalculator().applyDayOffset(TrustedTime.now()).minusMinutes(1)));
        app.getContentResolver().update(TICKETS, earlier, "travelDocumentId=?", new String[]{"TD-5001-0001"});
        server.refund("TD-5001-0001");

        // Opening the ticket has the download service draw again the tickets of earlier days.
        ListView rows = ticketList(main).getListView();
        ShopTest.await(() -> rows.getCount() == 2);
        open(main, rows, "Nordvik sentrum – Breivika");
        ShopTest.await(() -> "REFUNDED".equals(value(app, "status", "TD-5001-0001")));
        assertEquals("INACTIVE", value(app, "status", "TD-5001-0002"));
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        ShopTest.await(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                app.getString(R.string.notification_title_refunded).equals(n.extras.getString(android.app.Notification.EXTRA_TITLE))));
    }

    @Test
    public void staleFingerprintIsSignedAgainWhenAnOlderDatabaseIsUpgraded() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        // The phone holds the database of an older version (1500003: times without 'T', no tax payer columns, no
        // favourites or recent routes) with a ticket whose fingerprint does not match it.
        try (SQLiteDatabase db = installedDatabase(app)) {
            for (String sql : new String[]{"DROP TABLE favourite_geographies", "DROP TABLE recent_routes", "ALTER TABLE QRTable DROP COLUMN taxPayerName",
                    "ALTER TABLE QRTable DROP COLUMN taxPayerNumber", "ALTER TABLE CreditCardTable DROP COLUMN registrationId"}) {
                db.execSQL(sql);
            }
            db.execSQL("INSERT INTO QRTable (orderId, travelDocumentId, status, downloadTime, validFrom, validTo, fromStopName, toStopName, ticketFingerPrint) "
                    + "VALUES ('SO-1', 'TD-OLD', 'ACTIVE', '2026-01-02 10:00:00', '2026-01-02 10:00:00', '2026-01-02 11:30:00', 'Nordvik sentrum', 'Breivika', 'stale')");
            db.execSQL("INSERT INTO QRProductTable (qrId, productId, name, description, productGroup, productClass, priceCurrency, priceAmount, "
                    + "priceVatPercentage, priceVatAmount, usageValidityDurationMinutes) VALUES (1, '101-V', 'Voksen', 'Voksen 20-66 år', '101', '11', 'NOK', 4200, 12, 450, 90)");
            db.setVersion(1500003);
        }

        // The updated app opens it: the times take the stored form and the fingerprint is signed again over them.
        String[] stored = new String[4];
        try (Cursor c = app.getContentResolver().query(TICKETS, new String[]{"downloadTime", "validFrom", "validTo", "ticketFingerPrint"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            for (int i = 0; i < 4; i++) stored[i] = c.getString(i);
        }
        org.joda.time.format.DateTimeFormatter f = TrustedTime.FORMATTER;
        assertTrue(stored[0], stored[0].contains("T"));
        assertEquals(Ticket.signTicket(app.getString(R.string.api_secret), "SO-1", f.parseDateTime(stored[0]), f.parseDateTime(stored[1]),
                f.parseDateTime(stored[2]), "101", "Nordvik sentrum", "Breivika", new java.util.ArrayList<>(java.util.List.of("Voksen"))), stored[3]);
    }

    /** The database file as the phone holds it, with the provider's connection closed so that the next use opens it again. */
    static SQLiteDatabase installedDatabase(RoutePlannerApplication app) {
        DatabaseProvider provider = (DatabaseProvider) app.getContentResolver()
                .acquireContentProviderClient("no.lornerix.android.provider").getLocalContentProvider();
        provider.helper().getWritableDatabase().close();
        provider.databaseHelper = null;
        return SQLiteDatabase.openDatabase(app.getDatabasePath("FaraMobilApp.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Test
    public void storedOrderTakesItsProductsClassAndGroupWhenADatabaseOlderThan1300004IsUpgraded() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        // The phone holds the database of version 1300003 (no product class and group on orders, nor the later
        // columns and tables) with an order of one 30-day card, whose product group is stored.
        try (SQLiteDatabase db = installedDatabase(app)) {
            for (String sql : new String[]{"DROP TABLE favourite_geographies", "DROP TABLE recent_routes", "DROP VIEW PTAStopView",
                    "ALTER TABLE QRTable DROP COLUMN taxPayerName", "ALTER TABLE QRTable DROP COLUMN taxPayerNumber",
                    "ALTER TABLE QRTable DROP COLUMN travelDocumentId", "ALTER TABLE QRTable DROP COLUMN transactionReferenceId",
                    "ALTER TABLE CreditCardTable DROP COLUMN registrationId", "ALTER TABLE OrderTable DROP COLUMN validDuration",
                    "ALTER TABLE OrderTable DROP COLUMN productClassId", "ALTER TABLE OrderTable DROP COLUMN productGroupId"}) {
                db.execSQL(sql);
            }
            db.execSQL("INSERT INTO PTAProductGroupTable (_id, groupId, pta, name, description, quantitySupported, multipleProductsSupported, "
                    + "fromZoneId, toZoneId, sequence_number) VALUES (900, 102, 'lornerix', '30-dagersbillett', '30 dager', 1, 1, -1, -1, 2)");
            db.execSQL("INSERT INTO PTAProductTable (pta, id, productGroup, productClass, productMedium, name) VALUES ('lornerix', '102-V', 900, '14', 4, 'Voksen')");
            db.execSQL("INSERT INTO OrderTable (_id, pta, paymentMethod, productMedium, productGroup) VALUES (7, 'lornerix', 24, 4, '102')");
            db.execSQL("INSERT INTO OrderProductTable (orderId, productId, name, count) VALUES (7, '102-V', 'Voksen', 1)");
            db.setVersion(1300003);
        }

        // The updated app opens it: the order keeps the class and group of its product.
        DatabaseProvider provider = (DatabaseProvider) app.getContentResolver()
                .acquireContentProviderClient("no.lornerix.android.provider").getLocalContentProvider();
        try (Cursor c = provider.helper().getReadableDatabase().rawQuery("SELECT productClassId, productGroupId FROM OrderTable WHERE _id=7", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(14, c.getInt(0));
            assertEquals(102, c.getInt(1));
        }
    }

    @Test
    public void purchaseHistoryListsTheMovedOrdersAndDeletesTheSelected() throws Exception {
        RoutePlannerApplication app = ShopTest.signedIn();
        MainActivity main = transferred(app);
        // The buy page's history lists the orders of the moved tickets.
        ListView rows = historyRows(main);
        app.buy.PurchaseHistoryFragment fragment = history(main);
        int period = ShopTest.position(rows, "30-dagersbillett");
        assertTrue(ShopTest.texts(rows), period >= 0 && ShopTest.position(rows, "Enkeltbillett") >= 0);

        // A long press selects an order; the action mode's delete removes it once confirmed.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, period, rows.getItemIdAtPosition(period));
        ShadowLooper.idleMainLooper();
        assertNotNull(fragment.actionMode);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.action_delete_selected_history, 0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopTest.await(() -> rows.getCount() == 1);
        assertTrue(ShopTest.texts(rows), ShopTest.position(rows, "Enkeltbillett") == 0);
        assertEquals(1, count(app, Uri.parse("content://no.lornerix.android.provider/OrderTable")));

        // A tap opens the order left and leaves it unselected, so a later delete takes only what is long-pressed.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        assertFalse(rows.isItemChecked(0));
    }

    @Test
    public void tappedHistoryRowReordersThroughCheckout() throws Exception {
        RoutePlannerApplication app = ShopTest.signedIn();
        MainActivity main = transferred(app);
        // A tap on the single ticket's order opens it again on the buy page, its products counted as before.
        ListView rows = historyRows(main);
        int single = ShopTest.position(rows, "Enkeltbillett");
        rows.performItemClick(rows.getChildAt(single), single, rows.getItemIdAtPosition(single));
        android.widget.TextView price = main.findViewById(R.id.fb_price);
        ShopTest.await(() -> main.findViewById(R.id.fpc_list) != null && price.getText().toString().contains("70.00"));
        // Buy takes it to checkout.
        Intent checkout = ShopTest.buy(main);
        assertEquals(no.ralmelin.android.activity.OrderActivity.class.getName(), checkout.getComponent().getClassName());
        app.order.Order order = (app.order.Order) checkout.getSerializableExtra("Order");
        assertEquals("1 Voksen ", order.productNames);
    }

    /** The rows of the buy page's purchase history, once it lists the two moved orders. */
    static ListView historyRows(MainActivity main) throws Exception {
        main.viewPager.setCurrentItem(0);
        ShopTest.await(() -> history(main) != null && ((ListView) history(main).requireView().findViewById(R.id.fph_list)).getCount() == 2);
        return history(main).requireView().findViewById(R.id.fph_list);
    }

    /** The purchase history the buy page shows now (the page replaces it as it refreshes). */
    static app.buy.PurchaseHistoryFragment history(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof app.buy.PurchaseHistoryFragment && child.isResumed()) return (app.buy.PurchaseHistoryFragment) child;
            }
        }
        return null;
    }

    static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String action, long at) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction()) && a.getTriggerAtMs() == at) return a;
        }
        return null;
    }

    /** The user opens the app on the ticket list and accepts the offered transfer of the two tickets the backend holds. */
    static MainActivity transferred(RoutePlannerApplication app) throws Exception {
        app.settings.prefs.edit().putString(app.getString(R.string.pref_startup_selection), "tickets").commit();
        Intent next = DevMain.Launch.runGate(Robolectric.buildActivity(SplashActivity.class).setup(), 60);
        assertEquals(1, next.getIntExtra("EXTRA_POSITION", -1));
        MainActivity main = (MainActivity) DevMain.Launch.start(next);
        // The start asked the download service for tickets to move here; the screen offers the transfer.
        ShopTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopTest.await(() -> count(app, TICKETS) == 2 && ShadowAlertDialog.getLatestAlertDialog() != offer);
        return main;
    }

    static TicketListFragment ticketList(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TicketListFragment) return (TicketListFragment) f;
        }
        throw new AssertionError("no ticket list");
    }

    /** Taps the list's row that shows the text and opens the ticket screen it asks for. */
    static Activity open(Activity main, ListView rows, String text) throws Exception {
        int position = ShopTest.position(rows, text);
        assertTrue(text + " not listed", position >= 0);
        shadowOf(rows).performItemClick(position);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TicketsActivity.class.getName(), open.getComponent().getClassName());
        return DevMain.Launch.start(open);
    }

    /** The ticket page among the viewer's pages that shows the text. */
    static QrTicketView page(View v, String text) {
        if (v instanceof QrTicketView && ShopTest.texts(v).contains(text)) return (QrTicketView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                QrTicketView found = page(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String value(RoutePlannerApplication app, String column, String travelDocumentId) {
        try (Cursor c = app.getContentResolver().query(TICKETS, new String[]{column}, "travelDocumentId=?", new String[]{travelDocumentId}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static int count(RoutePlannerApplication app, Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c == null ? -1 : c.getCount();
        }
    }
}
