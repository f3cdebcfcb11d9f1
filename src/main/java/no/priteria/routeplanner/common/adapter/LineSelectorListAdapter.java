/*
 * Line picker for one station, where a row counts as checked when its key is in the caller's set
 * of selected lines. The set is kept by reference, so changes the caller makes to it show on the
 * next redraw. When the set is empty the first row is drawn checked.
 */
package no.priteria.routeplanner.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.List;
import java.util.Set;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.model.Station;

public class LineSelectorListAdapter extends ListSelectorAdapter {

    private Station station;
    private Set<String> selectedLines;

    public LineSelectorListAdapter(Context context, int resource, int textViewResourceId, List<String> objects, Station station, Set<String> selectedLines) {
        super(context, resource, textViewResourceId, objects);
        this.station = station;
        this.selectedLines = selectedLines;
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelected(String s) {
        // Membership uses the set's string equality, so row items must match the stored keys
        // exactly.
        return selectedLines.contains(s);
    }

    @Override
    public boolean noneSelected() {
        // With an empty set, row 0 takes the checked look in getView.
        return selectedLines.isEmpty();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView checkBox = view.findViewById(R.id.line_selector_checkmark);

        // A row is checked if its key is selected or, with nothing selected, if it is row 0; for
        // example, with an empty set and three rows only row 0 gets the check circle.
        if (selectedLines.contains(getItem(position)) || (position == 0 && selectedLines.isEmpty())) {
            checkBox.setImageResource(R.drawable.ic_check_circle_black_24dp);
            // The tint goes on the drawable just set, so it must follow setImageResource; the
            // parent is cast to ListView, so this adapter only works inside a ListView.
            DrawableCompat.setTint(checkBox.getDrawable(), ResourcesCompat.getColor(getContext().getResources(), R.color.line_selector_checkbox, null));
            ((ListView) parent).setItemChecked(position, true);
        } else {
            // The unchecked branch also clears the list's checked state, so a position checked
            // earlier loses it when redrawn unselected.
            checkBox.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
            DrawableCompat.setTint(checkBox.getDrawable(), ResourcesCompat.getColor(getContext().getResources(), R.color.text_grey, null));
            ((ListView) parent).setItemChecked(position, false);
        }
        return view;
    }
}
