/*
 * Binds a layout whose LinearLayout root doubles as one of its named views, and requires a
 * FrameLayout and a Toolbar beneath it. inflate passes the new root to bind. bind takes the root
 * directly and searches only for the other two children, throwing on the first one it cannot find.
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
 * Binding for the activity_list_selector.xml layout.
 */
public final class ActivityListSelectorBinding implements ViewBinding {
    /**
     * Refers to the same object as rootView, not to a separate child.
     */
    public final LinearLayout activityLineSelector;

    public final FrameLayout fragmentLineSelector;

    public final Toolbar toolbar;

    private final LinearLayout rootView;

    private ActivityListSelectorBinding(LinearLayout rootView,
            LinearLayout activityLineSelector, FrameLayout fragmentLineSelector,
            Toolbar toolbar) {
        this.rootView = rootView;
        this.activityLineSelector = activityLineSelector;
        this.fragmentLineSelector = fragmentLineSelector;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityListSelectorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is attached to parent only through addView when attachToParent is true. parent must
     * then be non-null.
     */
    public static ActivityListSelectorBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_list_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityListSelectorBinding bind(View rootView) {
        // The cast runs before any lookup, so a wrong root type fails immediately. The root is
        // taken directly because findChildViewById searches beneath the root and does not match
        // the root itself.
        LinearLayout activityLineSelector = (LinearLayout) rootView;
        int id;
        missingId: {
            // fragment_line_selector is checked before the toolbar. If both are absent, only the
            // FrameLayout's id is reported.
            id = R.id.fragment_line_selector;
            FrameLayout fragmentLineSelector = ViewBindings.findChildViewById(rootView, id);
            if (fragmentLineSelector != null) {
                id = R.id.toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    return new ActivityListSelectorBinding((LinearLayout) rootView, activityLineSelector, fragmentLineSelector, toolbar);
                }
            }
            break missingId;
        }
        // id is whichever lookup returned null. Its resource name goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
