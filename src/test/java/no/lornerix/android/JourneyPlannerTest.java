package no.lornerix.android;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import stubs.server.JourneyPlannerServer;

/** Tests of the route planner: the stand-in backend and the stand-in journey planner on the port of R.string.base_url. */
public abstract class JourneyPlannerTest extends BackendTest {
    static JourneyPlannerServer journeyPlanner;

    @BeforeClass
    public static void startJourneyPlanner() throws Exception {
        journeyPlanner = new JourneyPlannerServer();
        journeyPlanner.start(8080); // the port of R.string.base_url
    }

    @AfterClass
    public static void stopJourneyPlanner() {
        journeyPlanner.stop();
    }
}
