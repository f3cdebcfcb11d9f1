/*
 * Binds a LinearLayout-rooted departures screen with seven required children, including a custom
 * scroll view type. inflate builds the tree from the layout resource and passes it to bind. bind
 * can also be called directly on a view inflated elsewhere. bind throws on the first child it
 * cannot find, so partially bound instances never exist.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.view.DepartureListScrollView;

/**
 * Binding for the activity_departures.xml layout.
 */
public final class ActivityDeparturesBinding implements ViewBinding {
    /**
     * Typed as the project's own DepartureListScrollView. The unchecked generic lookup result is
     * cast to this type at assignment in bind, so a plain ScrollView under this id fails with
     * ClassCastException.
     */
    public final DepartureListScrollView departuresScrollView;

    public final SwipeRefreshLayout departuresSwipe;

    public final LinearLayout loadMoreDepartures;

    public final ProgressBar loadMoreDeparturesSpinner;

    public final TextView loadMoreDeparturesText;

    public final Toolbar toolbar;

    public final LinearLayout viewNextDeparture;

    private final LinearLayout rootView;

    private ActivityDeparturesBinding(LinearLayout rootView,
            DepartureListScrollView departuresScrollView,
            SwipeRefreshLayout departuresSwipe,
            LinearLayout loadMoreDepartures,
            ProgressBar loadMoreDeparturesSpinner,
            TextView loadMoreDeparturesText, Toolbar toolbar,
            LinearLayout viewNextDeparture) {
        this.rootView = rootView;
        this.departuresScrollView = departuresScrollView;
        this.departuresSwipe = departuresSwipe;
        this.loadMoreDepartures = loadMoreDepartures;
        this.loadMoreDeparturesSpinner = loadMoreDeparturesSpinner;
        this.loadMoreDeparturesText = loadMoreDeparturesText;
        this.toolbar = toolbar;
        this.viewNextDeparture = viewNextDeparture;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with a null parent and no attachment; the caller must add
     * getRoot to a container itself.
     */
    public static ActivityDeparturesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityDeparturesBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The false argument leaves attaching to the addView call below, which needs a non-null
        // parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_departures, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view passed in must be this layout's root, and the cast to LinearLayout is checked only
     * once all seven children are found.
     */
    public static ActivityDeparturesBinding bind(View rootView) {
        int id;
        // id is reassigned before each lookup, so on exit from this block it names exactly the
        // view that returned null.
        missingId: {
            id = R.id.departures_scroll_view;
            DepartureListScrollView departuresScrollView = ViewBindings.findChildViewById(rootView, id);
            if (departuresScrollView != null) {
                id = R.id.departures_swipe;
                SwipeRefreshLayout departuresSwipe = ViewBindings.findChildViewById(rootView, id);
                if (departuresSwipe != null) {
                    id = R.id.load_more_departures;
                    LinearLayout loadMoreDepartures = ViewBindings.findChildViewById(rootView, id);
                    if (loadMoreDepartures != null) {
                        id = R.id.load_more_departures_spinner;
                        ProgressBar loadMoreDeparturesSpinner = ViewBindings.findChildViewById(rootView, id);
                        if (loadMoreDeparturesSpinner != null) {
                            id = R.id.load_more_departures_text;
                            TextView loadMoreDeparturesText = ViewBindings.findChildViewById(rootView, id);
                            if (loadMoreDeparturesText != null) {
                                id = R.id.toolbar;
                                Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                if (toolbar != null) {
                                    id = R.id.view_next_departure;
                                    LinearLayout viewNextDeparture = ViewBindings.findChildViewById(rootView, id);
                                    if (viewNextDeparture != null) {
                                        // There are two LinearLayout parameters,
                                        // loadMoreDepartures and viewNextDeparture, so exchanging
                                        // them here would compile and bind each field to the other
                                        // view.
                                        return new ActivityDeparturesBinding((LinearLayout) rootView, departuresScrollView, departuresSwipe, loadMoreDepartures, loadMoreDeparturesSpinner, loadMoreDeparturesText, toolbar, viewNextDeparture);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Example: with departures_swipe and toolbar both missing, the check on departures_swipe
        // fails first. The message ends in id/departures_swipe, and the missing toolbar goes
        // unreported until that is fixed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
