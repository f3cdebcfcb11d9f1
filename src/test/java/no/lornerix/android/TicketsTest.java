package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import app.RoutePlannerApplication;
import app.payment2.TicketListFragment;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.SplashActivity;
import no.ralmelin.android.activity.TicketsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J12: a ticket the stand-in backend holds for the user reaches the ticket list and opens with its validity. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest extends BackendTest {
    @Test
    public void transferredTicketIsStoredSignedListedAndOpens() throws Exception {
        RoutePlannerApplication app = ShopTest.signedIn();
        app.settings.prefs.edit().putString(app.getString(R.string.pref_startup_selection), "tickets").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = DevMain.Launch.runGate(splash, 60);
        assertEquals(1, next.getIntExtra("EXTRA_POSITION", -1));
        Activity main = DevMain.Launch.start(next);
        assertTrue(main instanceof MainActivity);

        // The start asked the download service for tickets to move here; the screen offers the transfer.
        ShopTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Uri tickets = Uri.parse("content://no.lornerix.android.provider/QRTable");
        ShopTest.await(() -> count(app, tickets) == 1);
        try (Cursor c = app.getContentResolver().query(tickets, new String[]{"travelDocumentId", "ticketFingerPrint", "status"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("TD-5001-0001", c.getString(0));
            assertNotNull(c.getString(1));
            assertEquals("ACTIVE", c.getString(2));
        }

        TicketListFragment list = null;
        for (androidx.fragment.app.Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof TicketListFragment) list = (TicketListFragment) f;
        }
        assertNotNull(list);
        ListView rows = list.getListView();
        ShopTest.await(() -> rows.getCount() == 1);
        assertTrue(ShopTest.texts(rows.getAdapter().getView(0, null, rows)), ShopTest.texts(rows.getAdapter().getView(0, null, rows)).contains("Voksen"));
        shadowOf(rows).performItemClick(0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TicketsActivity.class.getName(), open.getComponent().getClassName());
        Activity ticket = DevMain.Launch.start(open);
        ShopTest.await(() -> ShopTest.texts(ticket.getWindow().getDecorView()).contains("Voksen"));
        assertTrue(ShopTest.texts(ticket.getWindow().getDecorView()).contains("Nordvik sentrum – Breivika"));
        // Valid for the product's 90 minutes from its drawing, counted down by trusted time.
        android.widget.TextView remaining = ticket.findViewById(R.id.fqt_valid_remaining);
        for (int i = 0; i < 8 && remaining.getText().length() == 0; i++) DevMain.Launch.step(500);
        assertTrue(ShopTest.texts(ticket.getWindow().getDecorView()), remaining.getText().toString().matches("(?s).*1 hour (29|30) minutes.*"));
    }

    static int count(RoutePlannerApplication app, Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c == null ? -1 : c.getCount();
        }
    }
}
