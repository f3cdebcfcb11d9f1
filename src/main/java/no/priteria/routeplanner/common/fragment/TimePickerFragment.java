package no.priteria.routeplanner.common.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import no.priteria.routeplanner.model.RoutePlannerInfo;

/*
A dialog for picking time
 */
@SuppressLint("ValidFragment")
public class TimePickerFragment extends DialogFragment {
    private RoutePlannerInfo routePlannerInfo;
    private TimePickerDialog.OnTimeSetListener listener;

    /**
     * Uses a non-default constructor, which is allowed by the lint suppression. Retaining the
     * instance keeps routePlannerInfo and listener across configuration changes.
     */
    public TimePickerFragment(RoutePlannerInfo routePlannerInfo, TimePickerDialog.OnTimeSetListener listener) {
        this.routePlannerInfo = routePlannerInfo;
        this.listener = listener;
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the planner's time as the default values for the picker
        final int hour = routePlannerInfo.getCalendar().get(Calendar.HOUR_OF_DAY);
        // The picker starts at the planner's current time and shows a 24-hour clock.
        final int minute = routePlannerInfo.getCalendar().get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), listener, hour, minute,
            true);
    }

    @Override
    public void onDestroyView() {
        // Keeps the retained dialog from being dismissed when the view is destroyed
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    public void setListener(TimePickerDialog.OnTimeSetListener listener) {
        this.listener = listener;
    }
}
