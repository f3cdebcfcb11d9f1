package event;

/**
 * Posted on the event bus when the connection to the backend is lost (false) or works again (true).
 */
public final class ConnectivityEvent {

    public final boolean connected;

    public ConnectivityEvent(final boolean connected) {
        this.connected = connected;
    }
}
