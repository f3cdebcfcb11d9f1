/*
 * Click listener for PeriodDetailsFragment. Kind 0 opens a time picker seeded with the valid-from
 * time of day. Any other kind runs the fragment's back press, which posts a BackEvent.
 */
package app.payment2;

import android.os.Bundle;
import android.view.View;

import pickers.TimePickerFragment;

import org.joda.time.LocalTime;

public final class TimeOrderClickListener implements View.OnClickListener {
	
	public final int kind;
	public final PeriodDetailsFragment fragment;

    @Override
    public final void onClick(View view) {
    	TimePickerFragment datePicker;
    	Bundle args;
        switch (kind) {
            case 0: {
                // Only the time of day is passed, so the picker is independent of the chosen date.
                LocalTime date = fragment.validFrom.toLocalTime();
                datePicker = new TimePickerFragment();

                args = new Bundle();
                args.putSerializable("extra_initial_value", date);
                datePicker.setArguments(args);
                datePicker.show(fragment.getChildFragmentManager(), TimePickerFragment.class.getSimpleName());
                break;
            }

            default: {
                fragment.onBackPressed();
                break;
            }
        }
    }

    /**
     * size is stored as kind and selects the branch in onClick.
     */
    public TimeOrderClickListener(PeriodDetailsFragment fragment, int size) {
    	this.kind = size;
		this.fragment = fragment;
    }
}
