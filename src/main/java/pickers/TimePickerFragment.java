package pickers;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import org.joda.time.LocalTime;

import bus.DefaultEventBus;
import events.TimeSelectedEvent;

/**
 * Time picker opened on the LocalTime in "extra_initial_value" (now when absent); the picked time
 * is posted as a TimeSelectedEvent.
 */
public final class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LocalTime time = null;
        if (getArguments() != null) {
            time = (LocalTime) getArguments().getSerializable("extra_initial_value");
        }
        if (time == null) {
            time = LocalTime.now();
        }
        return new TimePickerDialog(requireContext(), this, time.getHourOfDay(), time.getMinuteOfHour(),
                DateFormat.is24HourFormat(requireContext()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        DefaultEventBus.INSTANCE.post(new TimeSelectedEvent(new LocalTime(hourOfDay, minute)));
    }
}
