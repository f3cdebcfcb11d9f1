package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.RoutePlannerApplication;
import app.payment2.TicketListFragment;
import app.ticket.QrTicketView;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.SplashActivity;
import no.ralmelin.android.activity.TicketsActivity;
import no.ralmelin.android.utils.TrustedTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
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
        ShopTest.await(() -> rows.getCount() == 2);
        Activity ticket = open(main, rows, "Nordvik sentrum – Breivika");
        ShopTest.await(() -> ShopTest.texts(ticket.getWindow().getDecorView()).contains("Voksen"));
        // Valid for the product's 90 minutes from its drawing, counted down by trusted time.
        QrTicketView page = page(ticket.getWindow().getDecorView(), "Nordvik sentrum – Breivika");
        for (int i = 0; i < 8 && page.validRemaining.getText().length() == 0; i++) DevMain.Launch.step(500);
        assertTrue(ShopTest.texts(page), page.validRemaining.getText().toString().matches("(?s).*1 hour (29|30) minutes.*"));
    }

    /** The user opens the app on the ticket list and accepts the offered transfer of the two tickets the backend holds. */
    static MainActivity transferred(RoutePlannerApplication app) throws Exception {
        app.settings.prefs.edit().putString(app.getString(R.string.pref_startup_selection), "tickets").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = DevMain.Launch.runGate(splash, 60);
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
