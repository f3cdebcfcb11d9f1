/*
 * Binds a LinearLayout-rooted layout that needs three children: a ListView, a FrameLayout
 * container and a Toolbar. inflate either creates the tree and hands it to bind, or attaches it to
 * a parent first. bind checks each child in turn and throws, naming the first absent one, instead
 * of returning a partial binding.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * Binding for the activity_direction_selector.xml layout.
 */
public final class ActivityDirectionSelectorBinding implements ViewBinding {
    public final ListView directionSelectorList;

    public final FrameLayout directionSelectorMapContainer;

    public final Toolbar toolbar;

    private final LinearLayout rootView;

    private ActivityDirectionSelectorBinding(LinearLayout rootView,
            ListView directionSelectorList,
            FrameLayout directionSelectorMapContainer, Toolbar toolbar) {
        this.rootView = rootView;
        this.directionSelectorList = directionSelectorList;
        this.directionSelectorMapContainer = directionSelectorMapContainer;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityDirectionSelectorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated unattached and added to parent only when attachToParent is true. parent
     * must then be non-null.
     */
    public static ActivityDirectionSelectorBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_direction_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run list, then map container, then toolbar. Example: if the list exists but the
     * container does not, id is left at the container's id and the toolbar is never searched.
     */
    public static ActivityDirectionSelectorBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.direction_selector_list;
            ListView directionSelectorList = ViewBindings.findChildViewById(rootView, id);
            if (directionSelectorList != null) {
                id = R.id.direction_selector_map_container;
                FrameLayout directionSelectorMapContainer = ViewBindings.findChildViewById(rootView, id);
                if (directionSelectorMapContainer != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                    if (toolbar != null) {
                        // The root cast happens here, after the three lookups, so a
                        // non-LinearLayout root throws ClassCastException, not the missing-view
                        // NullPointerException.
                        return new ActivityDirectionSelectorBinding((LinearLayout) rootView, directionSelectorList, directionSelectorMapContainer, toolbar);
                    }
                }
            }
            break missingId;
        }
        // getResourceName turns the numeric id into a package:type/entry name, which gives the
        // exception a readable view name, not an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
