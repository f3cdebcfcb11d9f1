/*
 * Rx action that, when run, shows or hides the fragment's change-direction menu item using the
 * flag fixed at construction.
 */
package app.realtime;

import io.reactivex.functions.Action;

public final class VisibilityRunnable implements Action {

    public final boolean visible;
    public final StopMonitoringFragment owner;

    public VisibilityRunnable(StopMonitoringFragment owner, boolean z) {
        this.owner = owner;
        this.visible = z;
    }

    @Override
    public void run() {
        this.owner.changeDirectionItem.setVisible(visible);
    }
}
