package no.ralmelin.android.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import app.calendar.RefreshableSpinnerAdapter;

/**
 * Spinner which also respond to selection of the already selected item.
 */
public class SameSelectSpinner extends AppCompatSpinner {

    @Override
    public final boolean performClick() {
        // A refreshable adapter reloads its data before the dropdown opens, so the list shown is
        // current.
        if (getAdapter() != null && getAdapter() instanceof RefreshableSpinnerAdapter)
            ((RefreshableSpinnerAdapter)getAdapter()).reload();
        return super.performClick();
    }

    @Override
    public final void setSelection(int position, boolean animate) {
        // The check must happen before the super call, because afterwards the position is always
        // equal to the selection.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null)
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null)
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }

    }

    public SameSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
