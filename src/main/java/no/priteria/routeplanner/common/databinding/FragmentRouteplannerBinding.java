/*
 * Binds fragment_routeplanner, a ScrollView-rooted layout, to two EditTexts, a search Button and
 * six nested bindings. Five nested bindings share the ViewRouteplannerCellBinding type and one is
 * a ViewRouteplannerViaCellBinding. For each one, bind first finds a child view by id here and
 * then builds the nested binding from that view. The root is also exposed as fragmentRouteplanner.
 * The inflate overloads inflate the layout and pass its root to bind, which returns only if every
 * lookup and nested bind completes.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class FragmentRouteplannerBinding implements ViewBinding {
    private final ScrollView rootView;

    public final Button buttonRouteplannerSearch;

    /**
     * Same ScrollView instance as the root.
     */
    public final ScrollView fragmentRouteplanner;

    /**
     * Five fields share this type, and each instance is built from a different child view found by
     * its own id.
     */
    public final ViewRouteplannerCellBinding routeplannerDate;

    public final ViewRouteplannerCellBinding routeplannerLines;

    public final ViewRouteplannerCellBinding routeplannerTransferTime;

    public final ViewRouteplannerCellBinding routeplannerTransportTypes;

    public final ViewRouteplannerCellBinding routeplannerVia;

    public final EditText textRouteplannerFrom;

    public final EditText textRouteplannerTo;

    public final ViewRouteplannerViaCellBinding viewRouteplannerViaContent;

    private FragmentRouteplannerBinding(ScrollView rootView, Button buttonRouteplannerSearch,
            ScrollView fragmentRouteplanner, ViewRouteplannerCellBinding routeplannerDate,
            ViewRouteplannerCellBinding routeplannerLines,
            ViewRouteplannerCellBinding routeplannerTransferTime,
            ViewRouteplannerCellBinding routeplannerTransportTypes,
            ViewRouteplannerCellBinding routeplannerVia, EditText textRouteplannerFrom,
            EditText textRouteplannerTo, ViewRouteplannerViaCellBinding viewRouteplannerViaContent) {
        this.rootView = rootView;
        this.buttonRouteplannerSearch = buttonRouteplannerSearch;
        this.fragmentRouteplanner = fragmentRouteplanner;
        this.routeplannerDate = routeplannerDate;
        this.routeplannerLines = routeplannerLines;
        this.routeplannerTransferTime = routeplannerTransferTime;
        this.routeplannerTransportTypes = routeplannerTransportTypes;
        this.routeplannerVia = routeplannerVia;
        this.textRouteplannerFrom = textRouteplannerFrom;
        this.textRouteplannerTo = textRouteplannerTo;
        this.viewRouteplannerViaContent = viewRouteplannerViaContent;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentRouteplannerBinding bind(View rootView) {
        // Looks up each required child view; on the first missing one, id names it in the exception.
        int id;
        // Lookups run in the order below, and a break leaves id at the one that failed. For
        // example, a missing routeplanner_lines is reported after button_routeplanner_search and
        // routeplanner_date were already found.
        missingId: {
            id = R.id.button_routeplanner_search;
            Button buttonRouteplannerSearch = ViewBindings.findChildViewById(rootView, id);
            if (buttonRouteplannerSearch == null) {
                break missingId;
            }

            // The root cast sits between lookups, so a root that is not a ScrollView fails with
            // ClassCastException before any cell is looked up.
            ScrollView fragmentRouteplanner = (ScrollView) rootView;

            id = R.id.routeplanner_date;
            // Found as a plain View, since it is only passed on to the nested binding's bind.
            View routeplannerDate = ViewBindings.findChildViewById(rootView, id);
            if (routeplannerDate == null) {
                break missingId;
            }
            // The nested bind runs before the next lookup. Any exception it throws propagates
            // straight out of this method without going through the missingId path, and later ids
            // are never checked.
            ViewRouteplannerCellBinding viewBindingRouteplannerDate = ViewRouteplannerCellBinding.bind(routeplannerDate);

            id = R.id.routeplanner_lines;
            View routeplannerLines = ViewBindings.findChildViewById(rootView, id);
            if (routeplannerLines == null) {
                break missingId;
            }
            ViewRouteplannerCellBinding viewBindingRouteplannerLines = ViewRouteplannerCellBinding.bind(routeplannerLines);

            id = R.id.routeplanner_transfer_time;
            View routeplannerTransferTime = ViewBindings.findChildViewById(rootView, id);
            if (routeplannerTransferTime == null) {
                break missingId;
            }
            ViewRouteplannerCellBinding viewBindingRouteplannerTransferTime = ViewRouteplannerCellBinding.bind(routeplannerTransferTime);

            id = R.id.routeplanner_transport_types;
            View routeplannerTransportTypes = ViewBindings.findChildViewById(rootView, id);
            if (routeplannerTransportTypes == null) {
                break missingId;
            }
            ViewRouteplannerCellBinding viewBindingRouteplannerTransportTypes = ViewRouteplannerCellBinding.bind(routeplannerTransportTypes);

            id = R.id.routeplanner_via;
            View routeplannerVia = ViewBindings.findChildViewById(rootView, id);
            if (routeplannerVia == null) {
                break missingId;
            }
            ViewRouteplannerCellBinding viewBindingRouteplannerVia = ViewRouteplannerCellBinding.bind(routeplannerVia);

            id = R.id.text_routeplanner_from;
            EditText textRouteplannerFrom = ViewBindings.findChildViewById(rootView, id);
            if (textRouteplannerFrom == null) {
                break missingId;
            }

            id = R.id.text_routeplanner_to;
            EditText textRouteplannerTo = ViewBindings.findChildViewById(rootView, id);
            if (textRouteplannerTo == null) {
                break missingId;
            }

            id = R.id.view_routeplanner_via_content;
            View viewRouteplannerViaContent = ViewBindings.findChildViewById(rootView, id);
            if (viewRouteplannerViaContent == null) {
                break missingId;
            }
            // The last child uses the other binding type, ViewRouteplannerViaCellBinding, and is
            // bound the same way as the five cells.
            ViewRouteplannerViaCellBinding viewBindingViewRouteplannerViaContent = ViewRouteplannerViaCellBinding.bind(viewRouteplannerViaContent);

            // The root is cast again for the rootView field. fragmentRouteplanner already holds
            // the same object, so both fields refer to one view.
            return new FragmentRouteplannerBinding((ScrollView) rootView, buttonRouteplannerSearch,
                    fragmentRouteplanner, viewBindingRouteplannerDate,
                    viewBindingRouteplannerLines, viewBindingRouteplannerTransferTime,
                    viewBindingRouteplannerTransportTypes, viewBindingRouteplannerVia,
                    textRouteplannerFrom, textRouteplannerTo, viewBindingViewRouteplannerViaContent);
        }
        // Reached only by a break; getResourceName gives the full name of the missing id,
        // including the ids used for the nested cell views.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentRouteplannerBinding inflate(LayoutInflater inflater) {
        // Returns a detached root; the caller adds it to a hierarchy.
        return inflate(inflater, null, false);
    }

    public static FragmentRouteplannerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout root that bind needs, not the
        // parent. When attachToParent is true, parent must be non-null for addView below.
        View root = inflater.inflate(R.layout.fragment_routeplanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
