/*
 * Shows a dialog for picking a trip date and time, with a switch for "now" and a departure or
 * arrival choice, and reports the choice to the fragment that opened it. The arguments give the
 * starting state. Setup fills the pickers before attaching listeners, and any later picker change
 * turns the "now" switch off. On Done the result goes to the target fragment's onActivityResult
 * with result code RETURN_DATE_SELECTED, carrying a date only when "now" is off. Cancel sends
 * nothing.
 */
package no.priteria.routeplanner.common.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.model.DefaultValues;

public class DateSelectorDialogFragment extends DialogFragment implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener, TrackedFragment {
    /**
     * Passed as the result code, not the request code, to the target fragment.
     */
    public static final int RETURN_DATE_SELECTED = 10;
    /**
     * Prefixing the keys with the package name keeps them apart from other extras in the same
     * bundle or intent.
     */
    private static final String PACKAGE_NAME = DateSelectorDialogFragment.class.getPackage().getName();
    public static final String BUNDLE_DATE = PACKAGE_NAME + ".Date";
    public static final String BUNDLE_DATE_IS_NOW = PACKAGE_NAME + ".DateIsNow";
    public static final String BUNDLE_DATE_IS_DEPARTURE = PACKAGE_NAME + ".DateIsDeparture";
    /**
     * Starting value for the pickers, set in onCreateDialog before setupNumberPickers reads it.
     */
    private Calendar initialDate;
    private Switch dateIsNowSwitch;
    private RadioButton departure;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DateSelectorDialogFragment() {
    }

    /**
     * Starts from the current time and overwrites year through minute from the pickers, so seconds
     * and milliseconds keep the values from the moment Done was pressed.
     */
    private Calendar getSelectedDate() {
        int hour, minute;
        Calendar selectedDate = Calendar.getInstance();

        // getHour and getMinute exist from API 23; older releases only have the deprecated
        // current-hour and current-minute getters.
        if (Build.VERSION.SDK_INT >= 23) {
            hour = timePicker.getHour();
            minute = timePicker.getMinute();
        } else {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        }

        // DatePicker months are zero-based like Calendar's, so the month passes through unchanged;
        // March is 2 in both.
        selectedDate.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth(), hour, minute);

        return selectedDate;
    }

    private void setupNumberPickers(View layout) {

        DefaultValues info = DataManager.getInstance().getDefaultValues();

        timePicker = layout.findViewById(R.id.datetime_time_picker);
        // Shows hours 0 to 23, matching the Calendar.HOUR_OF_DAY value used to fill the picker.
        timePicker.setIs24HourView(Boolean.TRUE);
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(initialDate.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(initialDate.get(Calendar.MINUTE));
        } else {
            timePicker.setCurrentHour(initialDate.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(initialDate.get(Calendar.MINUTE));
        }
        // Registered after the initial hour and minute are set, so filling the picker does not
        // switch off "now".
        timePicker.setOnTimeChangedListener(this);

        datePicker = layout.findViewById(R.id.datetime_date_picker);

        // init sets the date and the change listener in one call, so the starting date does not
        // fire onDateChanged. Calendar.DATE is the day of the month.
        datePicker.init(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DATE), this);

        // The range limits apply only once default values are loaded; otherwise the picker keeps
        // its own bounds.
        if (info != null) {
            datePicker.setMinDate(info.getMinDate().getTime());
            datePicker.setMaxDate(info.getMaxDate().getTime());
        }
        datePicker.setCalendarViewShown(false);
    }

    /**
     * Only the departure button is kept in a field; arrival is read as departure being unchecked.
     */
    private void setupRadioButtons(View layout, boolean checkFirstOption) {

        departure = layout.findViewById(R.id.datetime_departure);
        RadioButton arrival = layout.findViewById(R.id.datetime_arrival);

        if (checkFirstOption) {
            departure.setChecked(true);
        } else {
            arrival.setChecked(true);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        Bundle extras = getArguments();

        // Both flags default to true, so missing arguments mean departure at the current time.
        boolean initialDateIsDeparture = true, initialDateIsNow = true;

        if (extras != null) {
            initialDateIsDeparture = extras.getBoolean(BUNDLE_DATE_IS_DEPARTURE, true);

            initialDateIsNow = extras.getBoolean(BUNDLE_DATE_IS_NOW, true);

            // A stored date is used only when "now" is off and the date key exists; for example,
            // DateIsNow false without a Date entry still starts at the current time.
            if (!initialDateIsNow && extras.containsKey(BUNDLE_DATE)) {
                initialDate = (Calendar) extras.get(BUNDLE_DATE);
            } else {
                initialDate = Calendar.getInstance();
            }
        } else {
            initialDate = Calendar.getInstance();
        }

        AlertDialog.Builder dateAndTimeDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_date_time_picker, null);

        // The switch is looked up before the pickers get their listeners, since those listeners
        // write to it.
        dateIsNowSwitch = layout.findViewById(R.id.datetime_date_is_now);
        dateIsNowSwitch.setChecked(initialDateIsNow);

        setupNumberPickers(layout);
        setupRadioButtons(layout, initialDateIsDeparture);

        dateAndTimeDialog.setView(layout);
        dateAndTimeDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Do nothing.
            }
        });
        dateAndTimeDialog.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent returnIntent = new Intent();
                Calendar selectedDate = getSelectedDate();

                // With "now" checked, the picked date is left out, so the receiver gets only the
                // now and departure flags.
                if (dateIsNowSwitch.isChecked()) {
                    returnIntent.putExtra(BUNDLE_DATE_IS_NOW, true);
                    returnIntent.putExtra(BUNDLE_DATE_IS_DEPARTURE, departure.isChecked());
                } else {
                    returnIntent.putExtra(BUNDLE_DATE, selectedDate);
                    returnIntent.putExtra(BUNDLE_DATE_IS_NOW, false);
                    returnIntent.putExtra(BUNDLE_DATE_IS_DEPARTURE, departure.isChecked());
                }
                // Needs a target fragment set by the caller; the request code is the one given
                // with that target.
                getTargetFragment().onActivityResult(getTargetRequestCode(), RETURN_DATE_SELECTED,
                        returnIntent);
            }
        });

        return (dateAndTimeDialog.show());
    }

    @Override
    public String getScreenName() {
        return "Date selector";
    }

    /**
     * Any user change of the date clears the "now" switch; onTimeChanged does the same for the
     * time.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        dateIsNowSwitch.setChecked(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen views are logged only when analytics is enabled for the app and the fragment is
        // attached to an activity.
        if (CommonInfo.getInstance().getApplicationFeatures().enableFirebaseAnalytics() && getActivity() != null) {
            AnalyticsUtil.logScreen(getActivity(), this);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        dateIsNowSwitch.setChecked(false);
    }
}
