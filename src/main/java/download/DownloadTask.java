/*
 * Deferred action whose kind decides its work: it either finishes a ticket purchase or selects a
 * stop on a stop-monitoring screen, casting target and payload to the types that kind expects.
 */
package download;

import args.ArgumentKey;
import app.functional.Action;
import app.order.TicketBase;
import app.realtime.Stop;
import app.realtime.StopMonitoringFragment;

import java.io.Serializable;

public final class DownloadTask implements Action
{
    public final int kind;
    public final Serializable payload;
    public final Object target;

    public DownloadTask(Object target, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Serializable payload = this.payload;
        Object target = this.target;
        switch(kind) {
            case 0:
                // Kind 0 needs a TicketSubscriber target and a TicketBase payload: the order is
                // resubmitted and the ticket's order id is reported as success.
                OrderDownloader outer = ((OrderDownloader.TicketSubscriber) target).getDownloader();
                OrderDownloader.refreshTicket(outer);
                outer.statusSink.onSuccess(((TicketBase) payload).orderId);
                break;
            default:
                // Every other kind treats target as the fragment and payload as the Stop to
                // select.
                StopMonitoringFragment stopMonitoringFragment = (StopMonitoringFragment) target;
                Stop stop = (Stop) payload;
                ArgumentKey argumentKey = StopMonitoringFragment.stopIdKey;
                stopMonitoringFragment.selectStop(stop);
                break;
        }
    }
}
