package pickers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import org.joda.time.LocalDate;

import bus.DefaultEventBus;
import events.DateSelectedEvent;

/**
 * Date picker opened on the LocalDate in "extra_initial_value" (today when absent); the picked day
 * is posted as a DateSelectedEvent.
 */
public final class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LocalDate date = null;
        if (getArguments() != null) {
            date = (LocalDate) getArguments().getSerializable("extra_initial_value");
        }
        if (date == null) {
            date = LocalDate.now();
        }
        // DatePickerDialog counts months from 0, Joda from 1.
        return new DatePickerDialog(requireContext(), this, date.getYear(), date.getMonthOfYear() - 1,
                date.getDayOfMonth());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        DefaultEventBus.INSTANCE.post(new DateSelectedEvent(new LocalDate(year, month + 1, dayOfMonth)));
    }
}
