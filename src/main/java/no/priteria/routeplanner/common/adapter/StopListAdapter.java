/*
 * Shows stop groups as two-line rows with the group's name and its distance in metres, using the
 * text1 and text2 views of the distance layout.
 */
package no.priteria.routeplanner.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.model.StationGroup;

public class StopListAdapter extends ArrayAdapter<StationGroup> {

    public StopListAdapter(Context context, List<StationGroup> objects) {
        // Passing text1 makes the base adapter write the item's string form there first; getView
        // replaces it with the name.
        super(context, R.layout.list_item_distance, android.R.id.text1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        StationGroup item = getItem(position);
        if (item != null) {
            TextView name = view.findViewById(android.R.id.text1);
            TextView dist = view.findViewById(android.R.id.text2);
            name.setText(item.getName());
            // %d needs an integral distance; a distance of 250 is shown as "250 m".
            dist.setText(String.format(Locale.FRANCE, "%d m", item.getDistance()));
        }
        return view;
    }
}
