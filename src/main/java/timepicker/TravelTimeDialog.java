package timepicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import no.lornerix.android.R;
import time.TimeChangeListener;
import travel.TravelTimeState;

/**
 * Lets the user pick the travel planner's date, time and whether it is the departure or the
 * arrival time. The current choice comes in the "EXTRA_TRAVEL_TIME_STATE" argument; the new one goes
 * to the listener when the dialog is confirmed.
 */
public final class TravelTimeDialog extends DialogFragment {

    public TimeChangeListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_travel_time, null);
        final DatePicker datePicker = view.findViewById(R.id.ttd_date);
        final TimePicker timePicker = view.findViewById(R.id.ttd_time);
        final RadioButton arrival = view.findViewById(R.id.ttd_arrival);
        final RadioButton departure = view.findViewById(R.id.ttd_departure);
        timePicker.setIs24HourView(true);

        TravelTimeState state = getArguments() != null
                ? (TravelTimeState) getArguments().getSerializable("EXTRA_TRAVEL_TIME_STATE") : null;
        if (state == null) {
            state = new TravelTimeState(LocalTime.now(), LocalDate.now(), 0);
        }
        // DatePicker months are zero-based, Joda-Time months one-based.
        datePicker.updateDate(state.date.getYear(), state.date.getMonthOfYear() - 1, state.date.getDayOfMonth());
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(state.time.getHourOfDay());
            timePicker.setMinute(state.time.getMinuteOfHour());
        } else {
            timePicker.setCurrentHour(state.time.getHourOfDay());
            timePicker.setCurrentMinute(state.time.getMinuteOfHour());
        }
        (state.timeMode == 0 ? arrival : departure).setChecked(true);

        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final int hour = Build.VERSION.SDK_INT >= 23 ? timePicker.getHour() : timePicker.getCurrentHour();
                        final int minute = Build.VERSION.SDK_INT >= 23 ? timePicker.getMinute() : timePicker.getCurrentMinute();
                        final TravelTimeState chosen = new TravelTimeState(new LocalTime(hour, minute),
                                new LocalDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()),
                                arrival.isChecked() ? 0 : 1);
                        if (listener != null) {
                            listener.onTimeChange(chosen);
                        }
                    }
                })
                .create();
    }
}
