package no.priteria.routeplanner.common.listener;

/**
 * Notified when network connectivity changes.
 */
public interface ConnectivityChangeListener {

    /**
     * A callback when the phone has regained network connection
     */
    void onConnected();

    /**
     * A callback when the phone has lost network connection for whatever reason
     */
    void onDisconnected();
}
