/*
 * A StateTask that reports a suspension with cause 1 to the connected state it was built with; it
 * is tied to the ConnectionState given at construction.
 */
package app.gac;

public final class ConnectedCallback extends StateTask {
    public final ConnectedState connectedState;

    public ConnectedCallback(ConnectedState connectedState, ConnectionState state) {
        super(state);
        this.connectedState = connectedState;
    }

    @Override // app.gac.StateTask
    public final void run() {
        this.connectedState.onConnectionSuspended(1);
    }
}
