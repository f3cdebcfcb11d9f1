/*
 * Binds a LinearLayout-rooted layout with two required children, a ListView and a Toolbar. inflate
 * produces the root and passes it to bind. bind returns a binding only when both children are
 * found beneath the root, and otherwise throws naming the missing one.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * Binding for the activity_global_notifications.xml layout.
 */
public final class ActivityGlobalNotificationsBinding implements ViewBinding {
    public final ListView globalNotificationsList;

    public final Toolbar toolbar;

    private final LinearLayout rootView;

    private ActivityGlobalNotificationsBinding(LinearLayout rootView,
            ListView globalNotificationsList, Toolbar toolbar) {
        this.rootView = rootView;
        this.globalNotificationsList = globalNotificationsList;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached with no parent, so no container layout params are applied to the root.
     */
    public static ActivityGlobalNotificationsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGlobalNotificationsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_global_notifications, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The list is checked before the toolbar. If both are absent, only the list's id is reported.
     */
    public static ActivityGlobalNotificationsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.global_notifications_list;
            ListView globalNotificationsList = ViewBindings.findChildViewById(rootView, id);
            if (globalNotificationsList != null) {
                id = R.id.toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    // The LinearLayout cast is applied last, so a root of another type fails only
                    // after both lookups succeed.
                    return new ActivityGlobalNotificationsBinding((LinearLayout) rootView, globalNotificationsList, toolbar);
                }
            }
            break missingId;
        }
        // id still holds whichever lookup returned null, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
