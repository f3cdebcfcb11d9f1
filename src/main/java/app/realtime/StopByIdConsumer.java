/*
 * Consumer whose kind picks its role. Kind 0 treats the value as a Throwable, logs it as a failed
 * lookup by id and opens the stop picker. Any other kind selects the received Stop on the
 * fragment.
 */
package app.realtime;

import io.reactivex.functions.Consumer;
import args.ArgumentKey;

public final class StopByIdConsumer implements Consumer {

    public final int kind;
    public final StopMonitoringFragment host;

    public StopByIdConsumer(StopMonitoringFragment stopMonitoringFragment, int p2) {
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
                Throwable error = (Throwable) value;
                ArgumentKey stopIdKey0 = StopMonitoringFragment.stopIdKey;
                host0.getClass();
                StopMonitoringFragment.log.error("Error finding stop by id", error);
                host0.openStopPicker();
                return;
            }
            default:
            {
                // LocationRefreshHandler passes kind 1, so a stop found near the current location
                // is selected through this branch.
                Stop stop = (Stop) value;
                ArgumentKey stopIdKey = StopMonitoringFragment.stopIdKey;
                host0.selectStop(stop);
                return;
            }
        }
    }
}
