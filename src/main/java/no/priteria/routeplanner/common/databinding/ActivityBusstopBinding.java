/*
 * Turns a LinearLayout-rooted layout into a holder of nine required child views, whether the
 * layout is freshly inflated or already exists. Both inflate overloads delegate to bind. bind
 * resolves the children one at a time in a fixed order and stops at the first absent one, so a
 * caller either gets every field non-null or gets no binding at all. getRoot returns the same root
 * the children were searched under.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * Binding for the activity_busstop.xml layout.
 */
public final class ActivityBusstopBinding implements ViewBinding {
    public final RelativeLayout busstopButtons;

    public final SwipeRefreshLayout busstopSwipe;

    public final Button buttonUseDeparture;

    public final Button buttonUseDestination;

    public final LinearLayout layoutMoreDepartures;

    /**
     * Declared as a Button, not a TextView, so the layout must provide a Button (or subclass)
     * under this id. Otherwise the assignment in bind fails with ClassCastException.
     */
    public final Button textMoreDepartures;

    public final TextView textRouteplanner;

    public final Toolbar toolbar;

    public final LinearLayout viewNextDeparture;

    /**
     * Private and reachable only through getRoot, whose return type narrows the ViewBinding
     * contract to LinearLayout.
     */
    private final LinearLayout rootView;

    private ActivityBusstopBinding(LinearLayout rootView,
            RelativeLayout busstopButtons, SwipeRefreshLayout busstopSwipe,
            Button buttonUseDeparture, Button buttonUseDestination,
            LinearLayout layoutMoreDepartures, Button textMoreDepartures,
            TextView textRouteplanner, Toolbar toolbar,
            LinearLayout viewNextDeparture) {
        this.rootView = rootView;
        this.busstopButtons = busstopButtons;
        this.busstopSwipe = busstopSwipe;
        this.buttonUseDeparture = buttonUseDeparture;
        this.buttonUseDestination = buttonUseDestination;
        this.layoutMoreDepartures = layoutMoreDepartures;
        this.textMoreDepartures = textMoreDepartures;
        this.textRouteplanner = textRouteplanner;
        this.toolbar = toolbar;
        this.viewNextDeparture = viewNextDeparture;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is left
     * detached for the caller to place.
     */
    public static ActivityBusstopBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityBusstopBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here. Attachment happens only through addView below, so a
        // true attachToParent with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_busstop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the root of this layout, because the nine ids are searched beneath it. The
     * cast to LinearLayout happens only after every lookup succeeds, so a wrong root type surfaces
     * as ClassCastException, not as a missing-view error.
     */
    public static ActivityBusstopBinding bind(View rootView) {
        int id;
        // The labeled block sends every failed null check to one shared error path. id always
        // holds the last id tried, which is the first one found missing in lookup order.
        missingId: {
            id = R.id.busstop_buttons;
            RelativeLayout busstopButtons = ViewBindings.findChildViewById(rootView, id);
            if (busstopButtons != null) {
                id = R.id.busstop_swipe;
                SwipeRefreshLayout busstopSwipe = ViewBindings.findChildViewById(rootView, id);
                if (busstopSwipe != null) {
                    id = R.id.button_use_departure;
                    Button buttonUseDeparture = ViewBindings.findChildViewById(rootView, id);
                    if (buttonUseDeparture != null) {
                        id = R.id.button_use_destination;
                        Button buttonUseDestination = ViewBindings.findChildViewById(rootView, id);
                        if (buttonUseDestination != null) {
                            id = R.id.layout_more_departures;
                            LinearLayout layoutMoreDepartures = ViewBindings.findChildViewById(rootView, id);
                            if (layoutMoreDepartures != null) {
                                id = R.id.text_more_departures;
                                Button textMoreDepartures = ViewBindings.findChildViewById(rootView, id);
                                if (textMoreDepartures != null) {
                                    id = R.id.text_routeplanner;
                                    TextView textRouteplanner = ViewBindings.findChildViewById(rootView, id);
                                    if (textRouteplanner != null) {
                                        id = R.id.toolbar;
                                        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                        if (toolbar != null) {
                                            id = R.id.view_next_departure;
                                            LinearLayout viewNextDeparture = ViewBindings.findChildViewById(rootView, id);
                                            if (viewNextDeparture != null) {
                                                // The argument order must match the constructor's
                                                // parameter order. Three parameters are Buttons and
                                                // two are LinearLayouts, so swapping same-typed
                                                // arguments would still compile and silently bind
                                                // the wrong views.
                                                return new ActivityBusstopBinding((LinearLayout) rootView, busstopButtons, busstopSwipe, buttonUseDeparture, buttonUseDestination, layoutMoreDepartures, textMoreDepartures, textRouteplanner, toolbar, viewNextDeparture);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Example: if busstop_swipe and toolbar are both absent, the search stops at
        // busstop_swipe. getResourceName then returns a package:id/busstop_swipe style name, and
        // only that view is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
