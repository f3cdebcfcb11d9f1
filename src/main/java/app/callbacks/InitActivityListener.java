/*
 * Page listener for the stop pager adapter that only keeps the setup activity it was created with.
 */
package app.callbacks;

import app.calendar.StopPagerAdapter;

import no.ralmelin.android.activity.InitActivity;

public final class InitActivityListener implements StopPagerAdapter.PageListener {
    public final InitActivity activity;

    public InitActivityListener(InitActivity initActivity) {
        this.activity = initActivity;
    }
}
