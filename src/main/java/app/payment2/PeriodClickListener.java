/*
 * Click listener for PeriodDetailsFragment with two behaviours chosen by kind. Kind 0 opens a date
 * picker seeded with the valid-from date. Any other kind copies the valid-from instant into the
 * order builder and posts the built Order as a ResultEvent, or logs the failure and goes back if
 * no order is built.
 */
package app.payment2;

import android.os.Bundle;
import android.view.View;

import bus.DefaultEventBus;
import events.ResultEvent;
import app.order.Order;
import pickers.DatePickerFragment;

import org.joda.time.LocalDate;

public final class PeriodClickListener implements View.OnClickListener {
	
	public final int kind;
	public final PeriodDetailsFragment fragment;

    @Override
    public final void onClick(View view) {
    	DatePickerFragment datePicker;
    	Bundle args;
        switch (kind) {
            case 0: {
                // Only the date part is passed, so the picker starts on the chosen day regardless
                // of the time of day.
                LocalDate date = fragment.validFrom.toLocalDate();
                datePicker = new DatePickerFragment();

                args = new Bundle();
                args.putSerializable("extra_initial_value", date);
                datePicker.setArguments(args);
                datePicker.show(fragment.getChildFragmentManager(), DatePickerFragment.class.getSimpleName());
                break;
            }

            default: {
                // Copied as epoch milliseconds at click time, so the order gets the exact instant,
                // including any time picked earlier.
                fragment.dateHelper.timestamp = fragment.validFrom.getMillis();
                Order order = fragment.dateHelper.buildOrder();

                if (order != null) {
                    DefaultEventBus.INSTANCE.post(new ResultEvent<>(PeriodDetailsFragment.class, order));
                } else {
                    NullPointerException error = new NullPointerException("Order was null");
                    PeriodDetailsFragment.LOG.error("Order was null", error);
                    // A failed build goes back through the fragment's own back handling, which
                    // posts a BackEvent.
                    fragment.onBackPressed();
                }
                break;
            }
        }
    }

    /**
     * size is stored as kind: 0 opens the date picker, and any other value confirms.
     */
    public PeriodClickListener(PeriodDetailsFragment fragment, int size) {
    	this.kind = size;
		this.fragment = fragment;
    }
}
