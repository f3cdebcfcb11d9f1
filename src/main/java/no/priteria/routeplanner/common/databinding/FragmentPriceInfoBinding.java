/*
 * Binds fragment_price_info, rooted at a NestedScrollView, to a WebView and the two TextViews
 * nopriceInfoView and priceNoteView. The inflate overloads inflate the layout and hand its root to
 * bind. bind looks up noprice_info_view, price_info_view and price_note_view in that order and
 * fails on the first one absent. It casts the root only once all three exist.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.core.widget.NestedScrollView;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class FragmentPriceInfoBinding implements ViewBinding {
    private final NestedScrollView rootView;

    public final TextView nopriceInfoView;

    public final WebView priceInfoView;

    public final TextView priceNoteView;

    private FragmentPriceInfoBinding(NestedScrollView rootView, TextView nopriceInfoView,
            WebView priceInfoView, TextView priceNoteView) {
        this.rootView = rootView;
        this.nopriceInfoView = nopriceInfoView;
        this.priceInfoView = priceInfoView;
        this.priceNoteView = priceNoteView;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    public static FragmentPriceInfoBinding bind(View rootView) {
        // Looks up each required child view; on the first missing one, id names it in the exception.
        int id;
        missingId: {
            id = R.id.noprice_info_view;
            TextView nopriceInfoView = ViewBindings.findChildViewById(rootView, id);
            if (nopriceInfoView == null) {
                break missingId;
            }

            id = R.id.price_info_view;
            // The WebView is found like the other children; this binding only stores the reference
            // and sets nothing on it.
            WebView priceInfoView = ViewBindings.findChildViewById(rootView, id);
            if (priceInfoView == null) {
                break missingId;
            }

            id = R.id.price_note_view;
            TextView priceNoteView = ViewBindings.findChildViewById(rootView, id);
            if (priceNoteView == null) {
                break missingId;
            }

            // A root that is not a NestedScrollView throws ClassCastException here, after all
            // child lookups have succeeded.
            return new FragmentPriceInfoBinding((NestedScrollView) rootView, nopriceInfoView,
                    priceInfoView, priceNoteView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentPriceInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentPriceInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false keeps the returned view the layout root, which bind needs. Attaching
        // is done by addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_price_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
