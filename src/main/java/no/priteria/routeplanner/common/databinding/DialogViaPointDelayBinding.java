/*
 * Binds the dialog_via_point_delay layout, whose root must be a LinearLayout, to typed fields for
 * a NumberPicker and a submit Button. Both inflate overloads pass their inflated root to bind,
 * which finds both children and then builds the instance. A missing child raises a
 * NullPointerException that names its id.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.viewbinding.ViewBindings;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class DialogViaPointDelayBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final NumberPicker routeplannerViaDelayPicker;

    public final Button routeplannerViaDelaySubmit;

    private DialogViaPointDelayBinding(LinearLayout rootView, NumberPicker routeplannerViaDelayPicker,
            Button routeplannerViaDelaySubmit) {
        this.rootView = rootView;
        this.routeplannerViaDelayPicker = routeplannerViaDelayPicker;
        this.routeplannerViaDelaySubmit = routeplannerViaDelaySubmit;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogViaPointDelayBinding bind(View rootView) {
        // Looks up each required child view; on the first missing one, id names it in the exception.
        int id;
        // The picker is checked before the submit button, so when both are missing the picker's id
        // is the one reported.
        missingId: {
            id = R.id.routeplanner_via_delay_picker;
            NumberPicker routeplannerViaDelayPicker = ViewBindings.findChildViewById(rootView, id);
            if (routeplannerViaDelayPicker == null) {
                break missingId;
            }

            id = R.id.routeplanner_via_delay_submit;
            Button routeplannerViaDelaySubmit = ViewBindings.findChildViewById(rootView, id);
            if (routeplannerViaDelaySubmit == null) {
                break missingId;
            }

            // The root is cast only after both children are found. A root that has both children
            // but is not a LinearLayout throws ClassCastException here, while a root lacking a
            // child throws the missing-view exception first.
            return new DialogViaPointDelayBinding((LinearLayout) rootView, routeplannerViaDelayPicker,
                    routeplannerViaDelaySubmit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static DialogViaPointDelayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogViaPointDelayBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached and adds the view itself. parent may be null only when
        // attachToParent is false.
        View root = inflater.inflate(R.layout.dialog_via_point_delay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
