/*
 * Handler on the manager's looper that runs queued StateTasks under the manager's lock and
 * rethrows runtime exceptions posted to it on its own thread.
 */
package app.gac;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class ManagerHandler extends g3.h_2 {
    public final GACStateManager stateManager;

    public ManagerHandler(GACStateManager stateManager, Looper looper) {
        super(looper);
        this.stateManager = stateManager;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        int what = message.what;
        // A what of 1 runs a StateTask and 2 throws message.obj; any other value is logged and
        // ignored.
        if (what != 1) {
            if (what != 2) {
                Log.w("GACStateManager", "Unknown message id: " + what);
                return;
            }
            // obj must be a RuntimeException, otherwise the cast itself throws ClassCastException.
            throw ((RuntimeException) message.obj);
        }
        StateTask task = (StateTask) message.obj;
        GACStateManager manager = this.stateManager;
        // The lock is held across both the state comparison and the task's run, so the state
        // cannot change between the check and the run.
        manager.lock.lock();
        try {
            // Only run the task while the manager is still in the state it was queued for.
            if (manager.state == task.requiredState) {
                task.run();
            }
        } finally {
            manager.lock.unlock();
        }
    }
}
