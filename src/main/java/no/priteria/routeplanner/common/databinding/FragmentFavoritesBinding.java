/*
 * Binds fragment_favorites, a ConstraintLayout-rooted layout, exposing its TextView emptyView and
 * its RecyclerView favoritesRecyclerView. bind resolves empty_view and then
 * favorites_recycler_view, and it fails on the first one that is absent. The inflate overloads
 * inflate the layout and pass the result to bind.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class FragmentFavoritesBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView emptyView;

    public final RecyclerView favoritesRecyclerView;

    private FragmentFavoritesBinding(ConstraintLayout rootView, TextView emptyView,
            RecyclerView favoritesRecyclerView) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.favoritesRecyclerView = favoritesRecyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentFavoritesBinding bind(View rootView) {
        // Looks up each required child view; on the first missing one, id names it in the exception.
        int id;
        // On a break, id is the last id tried. So when empty_view is missing, the message names
        // empty_view even if the recycler is absent too.
        missingId: {
            id = R.id.empty_view;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.favorites_recycler_view;
            RecyclerView favoritesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (favoritesRecyclerView == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed, so a wrong root type surfaces as
            // ClassCastException, not as the missing-view error.
            return new FragmentFavoritesBinding((ConstraintLayout) rootView, emptyView,
                    favoritesRecyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentFavoritesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentFavoritesBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here. Attaching, when requested, is done by addView below,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_favorites, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
