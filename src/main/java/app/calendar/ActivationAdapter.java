/*
 * Supplies a fixed list of two activation choices. createView inflates each row as a TextView from
 * the list-item layout, and bindView labels row 0 as manual and row 1 as automatic. getItem
 * reports each row as a Boolean that is true only for the manual row, and item ids equal
 * positions.
 */
package app.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import no.lornerix.android.R;

public final class ActivationAdapter extends ViewItemAdapter<TextView> {
    @Override
    public final TextView createView(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return (TextView) inflater.inflate(R.layout.view_activation_listitem, parent, false);
    }

    @Override
    public final View bindView(View view, int position) { TextView convertView = (TextView) view;
        convertView.setText(position == 0 ? R.string.summary_manual_activation_manual : R.string.summary_manual_activation_auto);
        return convertView;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final Object getItem(int position) {
        return position == 0;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
