/*
 * Inflates or wraps a LinearLayout-rooted layout and exposes its single required child, a
 * SwitchCompat. Both inflate overloads end in bind. bind looks the switch up beneath the root and
 * returns a binding holding both views, or throws with the name of the missing id.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * Binding for the activity_analytics_info.xml layout.
 */
public final class ActivityAnalyticsInfoBinding implements ViewBinding {
    /**
     * Never null once a binding exists, because bind throws rather than pass a null switch to the
     * constructor.
     */
    public final SwitchCompat switch1;

    private final LinearLayout rootView;

    private ActivityAnalyticsInfoBinding(LinearLayout rootView,
            SwitchCompat switch1) {
        this.rootView = rootView;
        this.switch1 = switch1;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAnalyticsInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAnalyticsInfoBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching the root, while a non-null parent still
        // supplies its layout params. If attachToParent is true, parent must be non-null, or
        // addView below throws.
        View root = inflater.inflate(R.layout.activity_analytics_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAnalyticsInfoBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.switch1;
            SwitchCompat switch1 = ViewBindings.findChildViewById(rootView, id);
            if (switch1 != null) {
                return new ActivityAnalyticsInfoBinding((LinearLayout) rootView, switch1);
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
