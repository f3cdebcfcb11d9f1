/*
 * Binds fragment_nearby, rooted at a FrameLayout, to a SwipeRefreshLayout, a ListView and a
 * TextView. The list and empty views use the platform ids android.R.id.list and android.R.id.empty
 * instead of app ids, and the root is exposed a second time as fragmentNearby. bind resolves the
 * views in field order and throws on the first child it cannot find. The inflate overloads inflate
 * the layout and hand its root to bind.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class FragmentNearbyBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final TextView empty;

    /**
     * Same object as the root returned by getRoot.
     */
    public final FrameLayout fragmentNearby;

    public final ListView list;

    public final SwipeRefreshLayout nearbySwipe;

    private FragmentNearbyBinding(FrameLayout rootView, TextView empty, FrameLayout fragmentNearby,
            ListView list, SwipeRefreshLayout nearbySwipe) {
        this.rootView = rootView;
        this.empty = empty;
        this.fragmentNearby = fragmentNearby;
        this.list = list;
        this.nearbySwipe = nearbySwipe;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentNearbyBinding bind(View rootView) {
        // Looks up each required child view; on the first missing one, id names it in the exception.
        int id;
        missingId: {
            // This id comes from the platform R class, so on failure getResourceName reports it
            // under the android package, not the app's.
            id = android.R.id.empty;
            TextView empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            // Because the cast happens between lookups, a root that is not a FrameLayout throws
            // ClassCastException before list and nearby_swipe are checked.
            FrameLayout fragmentNearby = (FrameLayout) rootView;

            id = android.R.id.list;
            ListView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.nearby_swipe;
            SwipeRefreshLayout nearbySwipe = ViewBindings.findChildViewById(rootView, id);
            if (nearbySwipe == null) {
                break missingId;
            }

            return new FragmentNearbyBinding((FrameLayout) rootView, empty, fragmentNearby, list,
                    nearbySwipe);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentNearbyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentNearbyBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params. Attaching is done by addView when attachToParent is
        // true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_nearby, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
