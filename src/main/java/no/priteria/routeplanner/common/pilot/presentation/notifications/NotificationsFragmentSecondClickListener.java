/*
 * Click listener bound to one NotificationsFragment. classId 0 opens the app's notification
 * settings, and any other value opens the privacy policy. Each action goes through a static
 * fragment method that gets the fragment and the clicked view.
 */
package no.priteria.routeplanner.common.pilot.presentation.notifications;

import android.view.View;

public final class NotificationsFragmentSecondClickListener implements View.OnClickListener {
    public final int classId;
    public final NotificationsFragment fragment;

    public NotificationsFragmentSecondClickListener(NotificationsFragment notificationsFragment, int i) {
        this.classId = i;
        this.fragment = notificationsFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        NotificationsFragment notificationsFragment = this.fragment;
        // Only 0 is special; any nonzero classId, negative included, takes the default branch.
        switch (i) {
            case 0:
                NotificationsFragment.openAppNotificationSettings(notificationsFragment, view);
                return;
            default:
                NotificationsFragment.openPrivacyPolicy(notificationsFragment, view);
                return;
        }
    }
}
