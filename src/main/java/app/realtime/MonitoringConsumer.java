/*
 * Receives the result of a stop monitoring fetch for the fragment. The kind given at construction
 * picks the role: kind 0 handles a Throwable and any other kind handles a StopMonitoring payload.
 * On error it logs, shows the shared snackbar and puts error text in the empty view. On success it
 * dismisses that snackbar if it is showing, loads the monitored visits into the departure adapter,
 * subscribes a reload task to the fragment's reload trigger and sets the empty text.
 */
package app.realtime;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.functions.Consumer;
import app.order.ui.TaskRunnable;
import args.ArgumentKey;
import no.lornerix.android.R;
import io.reactivex.Completable;
import io.reactivex.functions.Action;
import transit.siri.StopMonitoring;

import java.util.List;

public final class MonitoringConsumer implements Consumer {

    public final int kind;
    public final StopMonitoringFragment host;
    public final Snackbar snackbar;

    public MonitoringConsumer(StopMonitoringFragment stopMonitoringFragment, Snackbar snackbar, int i) {
        this.kind = i;
        this.host = stopMonitoringFragment;
        this.snackbar = snackbar;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                Throwable error = (Throwable) value;
                ArgumentKey stopIdKey = StopMonitoringFragment.stopIdKey;
                StopMonitoringFragment siriFragment = this.host;
                siriFragment.getClass();
                StopMonitoringFragment.log.error("Error fetching stop monitoring", error);
                this.snackbar.show();
                siriFragment.emptyView.setText(R.string.art_error);
                return;
            default:
                StopMonitoringFragment siriFragment2 = this.host;
                Snackbar monitor = this.snackbar;
                StopMonitoring payload = (StopMonitoring) value;
                ArgumentKey stopIdKey1 = StopMonitoringFragment.stopIdKey;
                siriFragment2.getClass();
                monitor.getClass();
                // An earlier failure may have left the snackbar visible, and fresh data makes it
                // obsolete.
                boolean displayed = monitor.isShown();
                if (displayed) {
                    monitor.dismiss();
                }
                siriFragment2.adapter.setItems((List) payload.getMonitoredStopVisits());
                TaskRunnable taskLoad = new TaskRunnable(1, siriFragment2);
                Completable timer = siriFragment2.reloadTrigger;
                timer.getClass();
                Action entity = taskLoad::run;
                // Each successful result adds a new subscription, so the task built with code 1
                // runs against the fragment when the reload trigger completes.
                timer.subscribe(entity);
                siriFragment2.emptyView.setText(R.string.art_empty);
                return;
            }
    }
}
