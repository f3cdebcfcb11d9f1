/*
 * Binds a LinearLayout-rooted layout with a required FrameLayout and Toolbar. The root itself is
 * also exposed as a field. inflate passes the new tree to bind. bind looks up the two children,
 * throws naming the first missing one, and otherwise builds a binding whose view1 and getRoot
 * refer to the same object.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * Binding for the activity_map.xml layout.
 */
public final class ActivityMapBinding implements ViewBinding {
    public final FrameLayout activityMapFragment;

    public final Toolbar toolbar;

    private final LinearLayout rootView;

    /**
     * Set from the same cast root that becomes rootView, so both references point at one
     * LinearLayout.
     */
    public final LinearLayout view1;

    private ActivityMapBinding(LinearLayout rootView,
            FrameLayout activityMapFragment, Toolbar toolbar,
            LinearLayout view1) {
        this.rootView = rootView;
        this.activityMapFragment = activityMapFragment;
        this.toolbar = toolbar;
        this.view1 = view1;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMapBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMapBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * activity_map_fragment is searched first, then toolbar. A missing FrameLayout therefore hides
     * whether the toolbar is present.
     */
    public static ActivityMapBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.activity_map_fragment;
            FrameLayout activityMapFragment = ViewBindings.findChildViewById(rootView, id);
            if (activityMapFragment != null) {
                id = R.id.toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    // This cast runs only after both lookups succeed, so a non-LinearLayout root
                    // throws ClassCastException here, not a missing-view error.
                    LinearLayout rootLayout = (LinearLayout) rootView;
                    return new ActivityMapBinding((LinearLayout) rootView, activityMapFragment, toolbar, rootLayout);
                }
            }
            break missingId;
        }
        // Example: with the toolbar absent, id is R.id.toolbar, and the message ends in
        // id/toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
