/*
 * Runnable that passes a stored code to the connection's handleConnectionSuspended, so the
 * suspension is handled on whichever thread runs it.
 */
package app.gac;

public final class DeliverResultRunnable implements Runnable {
    public final ApiConnection client;
    public final int code;

    public DeliverResultRunnable(ApiConnection connection, int i) {
        this.client = connection;
        this.code = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.client.handleConnectionSuspended(this.code);
    }
}
