/*
 * Base for string lists whose rows show either a check circle or an empty circle, with subclasses
 * deciding through isSelected and noneSelected which rows count as chosen. Each getView reuses the
 * row, sets the icon and its tint, and copies the same state into the parent ListView's checked
 * items.
 */
package no.priteria.routeplanner.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.List;

import no.priteria.routeplanner.common.R;

public abstract class ListSelectorAdapter extends ArrayAdapter<String> {

    public ListSelectorAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Answers for a single row item whether it is chosen.
     */
    public abstract boolean isSelected(String s);

    /**
     * True when nothing is chosen; getView then draws row 0 as checked.
     */
    public abstract boolean noneSelected();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView checkBox = view.findViewById(R.id.line_selector_checkmark);

        // The first row is shown as checked while nothing is selected
        if (isSelected(getItem(position)) || (position == 0 && noneSelected())) {
            checkBox.setImageResource(R.drawable.ic_check_circle_black_24dp);
            // The tint is applied to the drawable the view holds after setImageResource, so the
            // two calls must stay in this order.
            DrawableCompat.setTint(checkBox.getDrawable(), ResourcesCompat.getColor(getContext().getResources(), R.color.line_selector_checkbox, null));
            ((ListView) parent).setItemChecked(position, true);
        } else {
            checkBox.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
            // Grey tint and a cleared list check keep a redrawn unselected position from showing
            // an earlier checked state.
            DrawableCompat.setTint(checkBox.getDrawable(), ResourcesCompat.getColor(getContext().getResources(), R.color.text_grey, null));
            ((ListView) parent).setItemChecked(position, false);
        }
        return view;
    }
}
