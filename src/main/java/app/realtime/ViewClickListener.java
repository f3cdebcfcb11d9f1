/*
 * Click listener whose kind selects the action on the fragment. Kind 0 opens ticket purchase using
 * the clicked view's context; every other kind opens the stop picker, so the same class can serve
 * several buttons.
 */
package app.realtime;

import android.view.View;

import args.ArgumentKey;

public final class ViewClickListener implements View.OnClickListener {

    public final int kind;
    public final StopMonitoringFragment host;

    public ViewClickListener(StopMonitoringFragment stopMonitoringFragment, int i) {
        this.kind = i;
        this.host = stopMonitoringFragment;
    }

    @Override
    public final void onClick(View view) {
        int arg1 = this.kind;
        StopMonitoringFragment host1 = this.host;
        if (arg1 != 0) {
            ArgumentKey stopIdKey = StopMonitoringFragment.stopIdKey;
            host1.getClass();
            StopMonitoringFragment.log.getClass();
            host1.openStopPicker();
        } else {
            ArgumentKey stopIdKey1 = StopMonitoringFragment.stopIdKey;
            host1.getClass();
            host1.openBuyTicket(view.getContext());
        }
    }
}
