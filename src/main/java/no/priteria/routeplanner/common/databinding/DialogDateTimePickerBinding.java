/*
 * Wraps the dialog_date_time_picker layout with typed references to its RadioGroup, two
 * RadioButtons, Switch, DatePicker and TimePicker. Both inflate overloads end in bind, and callers
 * can also call bind on a view they inflated themselves. bind finds every child before it builds
 * the object, so a returned instance has all six view fields non-null. The root is kept as a plain
 * View, so bind never casts it and any root type is accepted.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.viewbinding.ViewBindings;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class DialogDateTimePickerBinding implements ViewBinding {
    /**
     * Root of the bound hierarchy, returned unchanged by getRoot.
     */
    private final View rootView;

    public final RadioGroup dateDepartureArrival;

    public final RadioButton datetimeArrival;

    public final Switch datetimeDateIsNow;

    public final DatePicker datetimeDatePicker;

    public final RadioButton datetimeDeparture;

    public final TimePicker datetimeTimePicker;

    private DialogDateTimePickerBinding(View rootView, RadioGroup dateDepartureArrival,
            RadioButton datetimeArrival, Switch datetimeDateIsNow, DatePicker datetimeDatePicker,
            RadioButton datetimeDeparture, TimePicker datetimeTimePicker) {
        this.rootView = rootView;
        this.dateDepartureArrival = dateDepartureArrival;
        this.datetimeArrival = datetimeArrival;
        this.datetimeDateIsNow = datetimeDateIsNow;
        this.datetimeDatePicker = datetimeDatePicker;
        this.datetimeDeparture = datetimeDeparture;
        this.datetimeTimePicker = datetimeTimePicker;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogDateTimePickerBinding bind(View rootView) {
        // Looks up each required child view; on the first missing one, id names it in the exception.
        int id;
        // Each break skips the return and lands on the error path below, where id still holds the
        // lookup that failed. For example, if datetime_arrival is absent, the radio group was
        // already found and id equals R.id.datetime_arrival.
        missingId: {
            id = R.id.date_departure_arrival;
            RadioGroup dateDepartureArrival = ViewBindings.findChildViewById(rootView, id);
            if (dateDepartureArrival == null) {
                break missingId;
            }

            id = R.id.datetime_arrival;
            RadioButton datetimeArrival = ViewBindings.findChildViewById(rootView, id);
            if (datetimeArrival == null) {
                break missingId;
            }

            id = R.id.datetime_date_is_now;
            Switch datetimeDateIsNow = ViewBindings.findChildViewById(rootView, id);
            if (datetimeDateIsNow == null) {
                break missingId;
            }

            id = R.id.datetime_date_picker;
            DatePicker datetimeDatePicker = ViewBindings.findChildViewById(rootView, id);
            if (datetimeDatePicker == null) {
                break missingId;
            }

            id = R.id.datetime_departure;
            RadioButton datetimeDeparture = ViewBindings.findChildViewById(rootView, id);
            if (datetimeDeparture == null) {
                break missingId;
            }

            id = R.id.datetime_time_picker;
            TimePicker datetimeTimePicker = ViewBindings.findChildViewById(rootView, id);
            if (datetimeTimePicker == null) {
                break missingId;
            }

            return new DialogDateTimePickerBinding(rootView, dateDepartureArrival,
                    datetimeArrival, datetimeDateIsNow, datetimeDatePicker, datetimeDeparture,
                    datetimeTimePicker);
        }
        // Reached only through a break, never after the return; the numeric id becomes its
        // resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static DialogDateTimePickerBinding inflate(LayoutInflater inflater) {
        // With a null parent, LayoutInflater builds no layout params for the root, and nothing is
        // attached; the caller places the returned root in a hierarchy.
        return inflate(inflater, null, false);
    }

    public static DialogDateTimePickerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so the inflater returns the layout root itself, and
        // attaching is done by addView below. When attachToParent is true, parent must be non-null
        // or addView throws.
        View root = inflater.inflate(R.layout.dialog_date_time_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
