/*
 * Lists Integer counts as generic rows, each titled with the number followed by a duration label
 * from DurationType. Each row takes one of four positional styles, and those styles also serve as
 * view types, so a recycled row already carries the right style.
 */
package app.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import app.order.DurationType;
import no.ralmelin.android.gui.view.GenericRowView;
import no.lornerix.android.R;

public final class CountRowAdapter extends ArrayAdapter<Integer> {
    public final DurationType formatter;
    public final CountRowAdapter rowStyleHelper;

    public CountRowAdapter(Context context, ArrayList<Integer> objects, DurationType formatter) {
        super(context, R.layout.view_generic_row, objects);
        this.formatter = formatter;
        this.rowStyleHelper = this;
    }

    // Row styles: 0 first, 1 middle, 2 last, 3 single row
    public final int getRowStyleFor(int index) {
        final int rowCount = getCount();
        // A lone row gets style 3 instead of 0; with three rows, indices 0, 1 and 2 give styles 0,
        // 1 and 2.
        if (index == 0 && rowCount == 1) {
            return 3;
        } else if (index == 0) {
            return 0;
        } else if (index == rowCount - 1) {
            return 2;
        }
        return 1;
    }

    public final View buildRow(int index, View view, ViewGroup parent) {
        final GenericRowView row;

        if (view != null) {
            row = (GenericRowView) view;
        } else {
            row = new GenericRowView(getContext());
            // The style is set only on a new row; a recycled view already has it because
            // getItemViewType only hands back rows of the same style.
            row.setRowStyle(getRowStyleFor(index));
        }
        row.setTitle(formatCount(getItem(index).intValue()));
        return row;
    }
    public final String formatCount(int count) {
        // A count of 2 passes true to getLabel, while 1 or 0 passes false.
        return count + " " + DurationType.getLabel(formatter, count > 1, getContext());
    }

    @Override
    public final int getItemViewType(int index) {
        return getRowStyleFor(index);
    }

    @Override
    public final int getViewTypeCount() {
        return 4;
    }

    @Override
    public final View getView(int index, View view, ViewGroup parent) {
            return buildRow(index, view, parent);
    }
}
