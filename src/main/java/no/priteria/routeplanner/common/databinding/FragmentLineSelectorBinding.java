/*
 * Binds fragment_line_selector, whose root is a LinearLayout, to its ListView and the TextView
 * lineSelectorStopName. bind looks up line_selector_list and then line_selector_stop_name, stops
 * at the first one absent and reports it by resource name. The inflate overloads inflate the
 * layout and hand the root to bind.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class FragmentLineSelectorBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ListView lineSelectorList;

    public final TextView lineSelectorStopName;

    private FragmentLineSelectorBinding(LinearLayout rootView, ListView lineSelectorList,
            TextView lineSelectorStopName) {
        this.rootView = rootView;
        this.lineSelectorList = lineSelectorList;
        this.lineSelectorStopName = lineSelectorStopName;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentLineSelectorBinding bind(View rootView) {
        // Looks up each required child view; on the first missing one, id names it in the exception.
        int id;
        // The order of lookups decides which id is reported: the list is tried first, so it is
        // named when both are missing.
        missingId: {
            id = R.id.line_selector_list;
            ListView lineSelectorList = ViewBindings.findChildViewById(rootView, id);
            if (lineSelectorList == null) {
                break missingId;
            }

            id = R.id.line_selector_stop_name;
            TextView lineSelectorStopName = ViewBindings.findChildViewById(rootView, id);
            if (lineSelectorStopName == null) {
                break missingId;
            }

            // The root is cast to LinearLayout after both children are found; any other root type
            // throws ClassCastException here.
            return new FragmentLineSelectorBinding((LinearLayout) rootView, lineSelectorList,
                    lineSelectorStopName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentLineSelectorBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent and no attaching; the caller must add the returned root to
        // a hierarchy.
        return inflate(inflater, null, false);
    }

    public static FragmentLineSelectorBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params here. addView below runs only when attachToParent is
        // true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_line_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
