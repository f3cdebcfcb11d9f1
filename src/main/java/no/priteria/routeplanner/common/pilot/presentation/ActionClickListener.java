/*
 * One click listener class serves three screens: the integer given at construction picks which
 * static handler onClick calls. The two stored objects are cast to that handler's argument types.
 */
package no.priteria.routeplanner.common.pilot.presentation;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import no.priteria.routeplanner.common.pilot.presentation.settings.NotificationsListItem;
import no.priteria.routeplanner.common.pilot.presentation.settings.NotificationsSettingsAdapter;
import no.priteria.routeplanner.common.renderer.BookingRender;
import no.priteria.routeplanner.model.Booking;

public final class ActionClickListener implements View.OnClickListener {
    public final int classId;
    public final Object first;
    public final Object second;

    public ActionClickListener(int i, Object obj, Object obj2) {
        this.classId = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        Object obj = this.second;
        Object obj2 = this.first;
        // classId 0 goes to the privacy-policy decline handler and 1 to the settings adapter's
        // navigation handler. Any other value goes to the booking handler. Each handler gets
        // first, then second, then the clicked view. Objects of the wrong type for the chosen case
        // throw ClassCastException at click time, not at construction.
        switch (i) {
            case 0:
                NotificationsPrivacyPolicyActivity.onDeclineClicked((Button) obj2, (NotificationsPrivacyPolicyActivity) obj, view);
                return;
            case 1:
                NotificationsSettingsAdapter.NavigationViewHolder.handleNavigationClick((NotificationsSettingsAdapter) obj2, (NotificationsListItem) obj, view);
                return;
            default:
                BookingRender.handleBookingClick((Booking) obj2, (FragmentManager) obj, view);
                return;
        }
    }
}
