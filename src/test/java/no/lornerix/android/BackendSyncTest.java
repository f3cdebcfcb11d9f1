package no.lornerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import app.RoutePlannerApplication;
import app.sales.ConfigManager;
import config.MobileConfiguration;
import java.util.concurrent.TimeUnit;
import no.ralmelin.android.service.DownloadIntentService;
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
    public void ptaFullSyncStoresTheOperator() throws Exception {
        RoutePlannerApplication app = (RoutePlannerApplication) RuntimeEnvironment.getApplication();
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
        assertEquals("Nordvik Kollektivtrafikk", name);
    }
}
