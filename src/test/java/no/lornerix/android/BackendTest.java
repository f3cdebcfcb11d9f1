package no.lornerix.android;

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

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }
}
