/*
 * One consumer class serving three fragment callbacks, chosen by kind. Kind 0 selects the received
 * Stop. Kind 1 ignores its value and stops the refresh spinner. Any other kind logs the value as a
 * failure to find the nearest stop and opens the stop picker.
 */
package app.realtime;

import io.reactivex.functions.Consumer;
import args.ArgumentKey;

public final class NearestStopConsumer implements Consumer {

    public final int kind;
    public final StopMonitoringFragment host;

    public NearestStopConsumer(StopMonitoringFragment stopMonitoringFragment, int p2) {
        this.kind = p2;
        this.host = stopMonitoringFragment;
    }

    @Override
    public final void accept(Object value) {
        int currentKind = this.kind;
        StopMonitoringFragment host0 = this.host;
        switch(currentKind) {
            case 0:
            {
                Stop stop = (Stop) value;
                ArgumentKey stopIdKey = StopMonitoringFragment.stopIdKey;
                host0.selectStop(stop);
                return;
            }
            case 1:
            {
                Object event = value;
                // Only the arrival of the event matters here, so the value is not read.
                host0.refreshLayout.setRefreshing(false);
                return;
            }
            default:
            {
                Throwable error = (Throwable) value;
                ArgumentKey stopIdKey1 = StopMonitoringFragment.stopIdKey;
                host0.getClass();
                StopMonitoringFragment.log.error("Error finding nearest stop", error);
                // Falling back to the picker means the user can still choose a stop when the
                // nearest one cannot be found.
                host0.openStopPicker();
                return;
            }
        }
    }
}
