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

    @org.junit.After
    public void routePlannerEnds() {
        // A later test is a new run of the program: the host keeps no form state (a search's stops and time) of this run.
        no.ralmelin.android.activity.DataGrafikkActivity.fragmentStates.clear();
    }

    @AfterClass
    public static void stopJourneyPlanner() {
        journeyPlanner.stop();
    }
}
