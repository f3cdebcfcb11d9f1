/*
 * Ties an ApiManager to a host's lifecycle. On start or resume the helper hands itself to the
 * manager if it has pending calls, and on stop it detaches itself. Registering with the host under
 * a fixed tag is the constructor's last step, after both fields are set. Cleanup requests and
 * errors are forwarded to the manager's handler and to onConnectionError.
 */
package app.gac;

import android.os.Handler;

public final class ConnectionlessLifecycleHelper extends ApiLifecycleHelper {
    public final ApiManager manager;
    public final r.d_2 pendingCalls;

    public ConnectionlessLifecycleHelper(LifecycleHost host, ApiManager manager) {
        super(host);
        // Reads the availability instance so that it is initialized.
        Object availability = r2.d_2.c;
        this.pendingCalls = new r.d_2();
        this.manager = manager;
        host.addCallback("ConnectionlessLifecycleHelper", this);
    }

    @Override // app.gac.ApiLifecycleHelper
    public final void onResume() {
        // With no pending calls the manager is left unchanged.
        if (!this.pendingCalls.isEmpty()) {
            this.manager.setLifecycleHelper(this);
        }
    }

    @Override // app.gac.ApiLifecycleHelper
    public final void onStart() {
        this.started = true;
        if (!this.pendingCalls.isEmpty()) {
            this.manager.setLifecycleHelper(this);
        }
    }

    @Override // app.gac.ApiLifecycleHelper
    public final void onStop() {
        this.started = false;
        ApiManager manager = this.manager;
        // The helper and its key set are cleared only when this helper is the manager's current
        // one, so stopping a stale helper cannot detach a newer one. The shared ApiManager.lock
        // guards both the check and the clear.
        synchronized (ApiManager.lock) {
            if (manager.lifecycleHelper == this) {
                manager.lifecycleHelper = null;
                manager.helperApiKeys.clear();
            }
        }
    }

    @Override // app.gac.ApiLifecycleHelper
    public final void scheduleCleanup() {
        Handler handler = this.manager.handler;
        // Cleanup is posted as message 3, so it runs on the manager handler's thread and not on
        // the caller's.
        handler.sendMessage(handler.obtainMessage(3));
    }

    @Override // app.gac.ApiLifecycleHelper
    public final void reportError(r2.a_2 result, int i) {
        this.manager.onConnectionError(result, i);
    }
}
