package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.RoutePlannerApplication;
import app.database.TicketDatabaseHelper;
import java.time.Duration;
import no.ralmelin.android.activity.InitActivity;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.SplashActivity;
import no.ralmelin.android.utils.TrustedTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** J1-J3: the program as it starts itself (MrfApplication from the manifest) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest extends BackendTest {
    @Test
    public void splashRoutesUserWithoutProfileToInit() throws Exception {
        Intent next = DevMain.Launch.runGate(Robolectric.buildActivity(SplashActivity.class).setup(), 60);
        assertNotNull("the splash gate did not route", next);
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashRoutesUserWithProfileToStartPage() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        app.settings.prefs.edit().putInt("ProfileId", 5001).commit();
        app.settings.enabled = true;
        Intent next = DevMain.Launch.runGate(Robolectric.buildActivity(SplashActivity.class).setup(), 60);
        assertNotNull("the splash gate did not route", next);
        // The default start page is the main screen's first tab, and it opens.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("EXTRA_POSITION", -1));
        assertTrue(DevMain.Launch.start(next) instanceof MainActivity);
    }

    @Test
    public void providerInsertsQueriesAndDeletesThroughItsAuthority() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri zones = Uri.parse("content://no.lornerix.android.provider/PTAZoneTable");
        Uri stops = Uri.parse("content://no.lornerix.android.provider/PTAStopTable");
        ContentValues zone = new ContentValues();
        zone.put("pta", "lornerix");
        zone.put("name", "Sone A");
        zone.put("zoneId", 7);
        assertNotNull(resolver.insert(zones, zone));
        ContentValues stop = new ContentValues();
        stop.put("pta", "lornerix");
        stop.put("stopId", 42);
        stop.put("name", "Torget");
        stop.put("zoneId", 7);
        assertNotNull(resolver.insert(stops, stop));

        // The stop query joins the stop to its zone.
        try (Cursor c = resolver.query(stops, new String[]{"PTAStopTable.name", "PTAZoneTable.name"},
                "PTAStopTable.stopId=?", new String[]{"42"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Torget", c.getString(0));
            assertEquals("Sone A", c.getString(1));
        }
        assertEquals(1, resolver.delete(stops, "stopId=?", new String[]{"42"}));
        try (Cursor c = resolver.query(stops, null, "PTAStopTable.stopId=?", new String[]{"42"}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void upgradeKeepsUserDataAndEmptiesDownloadedTables() {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        TicketDatabaseHelper helper = new TicketDatabaseHelper(app, "lornerix", app.settings);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO favourite_geographies(zoneId, stopId) VALUES (7, 42)");
        db.execSQL("INSERT INTO recent_routes(stopIdFrom, stopIdTo, instantUsed) VALUES (1, 2, 3)");
        db.execSQL("INSERT INTO PTARecentStopsTable(stopId) VALUES (42)");
        db.execSQL("INSERT INTO PTAStopTable(pta, stopId, name) VALUES ('lornerix', 42, 'Torget')");
        db.execSQL("ALTER TABLE CreditCardTable DROP COLUMN registrationId"); // as version 3920000 had it

        helper.onUpgrade(db, 3920000, 3920001);

        assertEquals(1, DatabaseUtils.queryNumEntries(db, "favourite_geographies"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "recent_routes"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "PTARecentStopsTable"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "PTAStopTable"));
        try (Cursor c = db.rawQuery("SELECT registrationId FROM CreditCardTable", null)) {
            assertEquals(0, c.getCount());
        }
        helper.close();
    }

    @Test
    public void trustedTimeFollowsServerTimeAndIgnoresChangedDeviceClock() {
        TrustedTime.resetClock();
        long device = TrustedTime.currentMillis(); // the device clock, as the program reads it
        long server = device + 3_600_000L;
        RoutePlannerApplication.syncTrustedTime(server);
        assertEquals(server, TrustedTime.currentMillis(), 1000);

        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        assertEquals(server + 600_000L, TrustedTime.currentMillis(), 1000);

        // The user sets the device clock back a day. Robolectric can't move the wall clock alone, so the saved
        // state is moved instead: the last reading a day ahead, the offset a day less (the same trusted instant).
        TrustedTime.lastMillis += 86_400_000L;
        TrustedTime.offset -= 86_400_000L;
        assertEquals(server + 600_000L, TrustedTime.currentMillis(), 1000);
        assertEquals(server + 600_000L, TrustedTime.now().getMillis(), 1000);
    }
}
