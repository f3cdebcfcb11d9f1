/*
 * Turns connection-change notifications into message 1 on the manager's handler, carrying the flag
 * as a Boolean, so the change is handled on that handler's thread.
 */
package app.gac;

import android.os.Handler;

public final class ServiceStateListener implements StateMonitor.Listener {
    public final ApiManager manager;

    public ServiceStateListener(ApiManager manager) {
        this.manager = manager;
    }

    @Override // app.gac.StateMonitor.Listener
    public final void onConnectionChanged(boolean z) {
        Handler handler = this.manager.handler;
        handler.sendMessage(handler.obtainMessage(1, Boolean.valueOf(z)));
    }
}
