package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import app.RoutePlannerApplication;
import app.sales.ConfigManager;
import config.MobileConfiguration;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import no.ralmelin.android.exception.DeprecatedClientException;
import no.ralmelin.android.network2.sales.unsuccessful.HttpResponseNotOkException;
import no.ralmelin.android.service.DownloadIntentService;
import no.ralmelin.android.utils.TrustedTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StandInData;
import stubs.server.TicketingServer;

/** J4-J5: the program's configuration load and background sync against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BackendSyncTest extends BackendTest {
    @Test
    public void configurationLoadsOnceAndIsCached() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        ConfigManager config = app.component().configManager();
        MobileConfiguration loaded = config.loadConfiguration().blockingGet();
        assertTrue(loaded.isConfigured());
        // The load the manager starts when it is made (it may store its own copy) ends in AppInitializer, which
        // starts the route planner's data manager.
        DevMain.Launch.step(500);
        no.priteria.routeplanner.common.data.DataManager.getInstance();
        int requests = server.requests().size();
        assertSame(loaded, config.loadConfiguration().blockingGet());
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void ptaFullSyncStoresTheOperatorAndTakesTheServerTime() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        TrustedTime.synced = false;
        assertEquals("Nordvik Kollektivtrafikk", syncPta(app));
        // The responses' Date header set the trusted time.
        assertTrue(TrustedTime.synced);
        // The new geo version in the response's headers had DatasetIntentService load stops and zones.
        for (int i = 0; i < 30 && !"2".equals(app.settings.getGeoDatasetVersion()); i++) {
            DevMain.Launch.step(500);
        }
        assertEquals("2", app.settings.getGeoDatasetVersion());
        assertEquals(6, count(app, "PTAStopTable"));
        assertEquals(3, count(app, "PTAZoneTable"));
        // A payment method's own URI names it by its id (invoice, 20), for its delete as for its query.
        Uri invoice = Uri.parse("content://no.lornerix.android.provider/PTAPaymentMethodsTable/20");
        assertEquals(1, app.getContentResolver().delete(invoice, null, null));
        try (Cursor c = app.getContentResolver().query(invoice, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    static int count(Context app, String table) {
        return count(app, table, table);
    }

    /** Rows of the operator under the provider path; ptaTable names the table whose pta column is asked. */
    static int count(Context app, String path, String ptaTable) {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://no.lornerix.android.provider/" + path),
                null, ptaTable + ".pta=?", new String[]{"lornerix"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void deprecatedClientHeaderEndsInDeprecatedClientException() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        List<Object> errors = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getSerializableExtra("error"));
            }
        }, new IntentFilter("no.ralmelin.android.ERROR_BROADCAST"));
        server.setClientDeprecated(true);
        try {
            syncPta(app);
        } finally {
            server.setClientDeprecated(false);
        }
        assertFalse(errors.isEmpty());
        assertTrue(errors.get(0) instanceof DeprecatedClientException);
    }

    @Test
    public void profileSyncIsSignedAndARefusedSignatureEndsInTheErrorBroadcast() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        syncPta(app);
        // Profile 5001 of stubs/server/data/profiles.json, as the wizard stores it.
        app.settings.prefs.edit().putInt("ProfileId", 5001).putString("CountryCode", "+47").putString("Phone", "99000001")
                .putString("Username", "55ace8e9bee01661c089ceba92227326317a14051f49a2851346768a31d71c6e")
                .putString("Password", "adb019dcde61d092941e0fec4e89b405130df238877e2611c330ae95a7266487")
                .putBoolean("Active", true).commit();
        assertEquals(1, profileSyncState(app).getIntExtra("States", 0));

        // A backend that checks with another key refuses the app's signature.
        StandInData other = StandInData.load(StandInData.defaultDir());
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        other.auth.signingKey = Base64.getEncoder().encodeToString(rsa.generateKeyPair().getPrivate().getEncoded());
        server.stop();
        TicketingServer refusing = new TicketingServer(other);
        refusing.start(8081);
        try {
            Intent failed = profileSyncState(app);
            assertEquals(-1, failed.getIntExtra("States", 0));
            Object error = failed.getSerializableExtra("error");
            assertTrue(error instanceof HttpResponseNotOkException);
            assertEquals(403, ((HttpResponseNotOkException) error).code());
        } finally {
            refusing.stop();
            server = new TicketingServer();
            server.start(8081);
        }
    }

    @Test
    public void productDatasetLoadsTheOperatorsGroupsOnceAProfileExists() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        app.settings.prefs.edit().putInt("ProfileId", 5001).commit();
        app.settings.enabled = true;
        syncPta(app);
        // The time-differentiated group's sale calendar is stored last.
        for (int i = 0; i < 30 && count(app, "ProductCalendar", "PTAProductGroupTable") == 0; i++) {
            DevMain.Launch.step(500);
        }
        assertEquals("7", app.settings.getProductDatasetVersion());
        assertEquals(3, count(app, "PTAProductGroupTable"));
        assertEquals(1, count(app, "ProductCalendar", "PTAProductGroupTable"));
    }

    @Test
    public void storedProductGroupsSwitchTheSimplifiedShop() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        String key = app.getString(R.string.pref_simplified_ui);
        // The Application observes the product-group table and starts ProductGroupChangedService on a change.
        insertProductGroup(app, 1);
        assertTrue(awaitSetting(app, key, true));
        insertProductGroup(app, 2);
        assertTrue(awaitSetting(app, key, false));
    }

    static void insertProductGroup(RoutePlannerApplication app, int groupId) {
        ContentValues group = new ContentValues();
        group.put("groupId", groupId);
        group.put("pta", "lornerix");
        group.put("name", "Gruppe " + groupId);
        group.put("description", "");
        group.put("quantitySupported", true);
        group.put("multipleProductsSupported", false);
        group.put("fromZoneId", 1);
        group.put("toZoneId", 1);
        group.put("sequence_number", groupId);
        app.getContentResolver().insert(Uri.parse("content://no.lornerix.android.provider/PTAProductGroupTable"), group);
    }

    static boolean awaitSetting(RoutePlannerApplication app, String key, boolean value) throws Exception {
        for (int i = 0; i < 20; i++) {
            DevMain.Launch.step(250);
            if (app.settings.preferences.contains(key) && app.settings.preferences.getBoolean(key, !value) == value) return true;
        }
        return false;
    }

    /** Runs MOBILE_PROFILE and returns its final status broadcast (States 1 done, -1 failed). */
    static Intent profileSyncState(RoutePlannerApplication app) throws Exception {
        List<Intent> states = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("States", 0) != 0) states.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("no.ralmelin.android.MOBILE_PROFILE"));
        DownloadIntentService.startAction(app, "no.ralmelin.android.MOBILE_PROFILE");
        for (int i = 0; i < 30 && states.isEmpty(); i++) {
            DevMain.Launch.step(500);
        }
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        assertFalse("no MOBILE_PROFILE status", states.isEmpty());
        return states.get(0);
    }

    /** Starts PTA_FULL as the splash does and waits until the operator's row is in the provider. */
    static String syncPta(RoutePlannerApplication app) throws Exception {
        DownloadIntentService.startAction(app, "no.ralmelin.android.PTA_FULL");
        Uri ptas = Uri.parse("content://no.lornerix.android.provider/PTATable");
        String name = null;
        for (int i = 0; i < 30 && name == null; i++) {
            DevMain.Launch.step(500);
            try (Cursor c = app.getContentResolver().query(ptas, new String[]{"name"}, "id=?", new String[]{"lornerix"}, null)) {
                if (c != null && c.moveToFirst()) name = c.getString(0);
            }
        }
        ShadowLooper.idleMainLooper();
        return name;
    }
}
