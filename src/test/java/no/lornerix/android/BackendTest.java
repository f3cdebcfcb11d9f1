package no.lornerix.android;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import stubs.server.TicketingServer;

/** Tests of the program against the stand-in backend, on the port that R.string.api_base_url names. */
public abstract class BackendTest {
    static TicketingServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new TicketingServer();
        server.start(8081);
    }

    @After
    public void processEnds() throws Exception {
        // A later test is a new run of the program: the sandbox's statics keep neither this run's operator (with its
        // ETag) nor a dataset load still pending, nor its screens. The route planner's data manager, feature switches
        // and location service (which reads this run's LocationManager) are set again by the next start.
        DevMain.Launch.closeScreens();
        app.calendar.PtaRepository.instance = null;
        no.ralmelin.android.dataset.DatasetIntentService.pendingActions.clear();
        for (String[] field : new String[][]{{"no.priteria.routeplanner.common.data.DataManager", "sInstance"},
                {"no.priteria.routeplanner.common.CommonInfo", "instance"},
                {"no.priteria.routeplanner.common.DependencyInjection", "locationServiceInstance"}}) {
            java.lang.reflect.Field instance = Class.forName(field[0]).getDeclaredField(field[1]);
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }
}
