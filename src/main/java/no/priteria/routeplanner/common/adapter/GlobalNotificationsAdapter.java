/*
 * Shows global notices in a list, one row per Note with its text and an icon picked by the note's
 * type. ArrayAdapter inflates or recycles each row, and getView then sets the notice text and
 * toggles the two icons.
 */
package no.priteria.routeplanner.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.model.Note;

public class GlobalNotificationsAdapter extends ArrayAdapter<Note> {

    /**
     * The second and third arguments go to ArrayAdapter as the row layout resource and the id of
     * the TextView it fills with each item's toString().
     */
    public GlobalNotificationsAdapter(Context context, int emptyView, int directionsListView, List<Note> objects) {
        super(context, emptyView, directionsListView, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        Note note = getItem(position);
        if (note != null) {
            TextView noteText = (TextView) view.findViewById(R.id.global_notifications_text);
            noteText.setText(note.getText());

            // Icons are toggled only when the row layout contains the warning image; layouts
            // without it show just the text.
            if (view.findViewById(R.id.image_warning) != null) {
                // Only the "situation" type gets the warning icon; the other icon is hidden,
                // so a recycled row shows just one.
                if (note.getType().equals("situation")) {
                    view.findViewById(R.id.image_warning).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.image_note).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.image_note).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.image_warning).setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

}
