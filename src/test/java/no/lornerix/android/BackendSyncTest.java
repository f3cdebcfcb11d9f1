package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import app.RoutePlannerApplication;
import app.sales.ConfigManager;
import config.MobileConfiguration;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import no.ralmelin.android.exception.DeprecatedClientException;
import no.ralmelin.android.service.DownloadIntentService;
import no.ralmelin.android.utils.TrustedTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.TicketingServer;

/** J4-J5: the program's configuration load and background sync against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BackendSyncTest {
    static TicketingServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new TicketingServer();
        server.start(8081);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void configurationLoadsOnceAndIsCached() {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        ConfigManager config = app.component().configManager();
        MobileConfiguration loaded = config.loadConfiguration().blockingGet();
        assertTrue(loaded.isConfigured());
        int requests = server.requests().size();
        assertSame(loaded, config.loadConfiguration().blockingGet());
        assertSame(loaded, config.requireConfiguration());
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void ptaFullSyncStoresTheOperatorAndTakesTheServerTime() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
        TrustedTime.synced = false;
        assertEquals("Nordvik Kollektivtrafikk", syncPta(app));
        // The responses' Date header set the trusted time.
        assertTrue(TrustedTime.synced);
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

    /** Starts PTA_FULL as the splash does and waits until the operator's row is in the provider. */
    static String syncPta(RoutePlannerApplication app) throws Exception {
        DownloadIntentService.startAction(app, "no.ralmelin.android.PTA_FULL");
        Uri ptas = Uri.parse("content://no.lornerix.android.provider/PTATable");
        String name = null;
        for (int i = 0; i < 30 && name == null; i++) {
            DevMain.Launch.runStartedServices();
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try (Cursor c = app.getContentResolver().query(ptas, new String[]{"name"}, "id=?", new String[]{"lornerix"}, null)) {
                if (c != null && c.moveToFirst()) name = c.getString(0);
            }
        }
        ShadowLooper.idleMainLooper();
        return name;
    }
}
