/*
 * Shows a sorted set of line names as circles in a grid and toggles each line in or out of a
 * selection when its cell is tapped. The constructor copies both input sets into new collections,
 * so toggling changes only the adapter's own selection. createView styles a fresh circle once;
 * bindView sets its text and enables it only when the line is selected. A tap flips membership and
 * calls notifyDataSetChanged so every visible cell is rebound with the new state.
 */
package app.realtime;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.activity.ValueHelper;
import app.calendar.ViewItemAdapter;
import androidx.core.content.ContextCompat;
import no.ralmelin.android.gui.view.CircleView;
import no.lornerix.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public final class LineAdapter extends ViewItemAdapter<CircleView> implements AdapterView.OnItemClickListener {

    public final ArrayList items;
    public final HashSet selected;

    public LineAdapter(HashSet lines, HashSet selected) {
        this.selected = new HashSet();
        this.items = new ArrayList(lines);
        // Natural ordering of Strings is used, so numbers sort as text: "10" comes before "2".
        Collections.sort(this.items);
        this.selected.addAll(selected);
    }

    @Override
    public final View createView(ViewGroup parent) {
        Context context = parent.getContext();
        CircleView circleView = new CircleView(context, null);
        circleView.setDiameter(context.getResources().getDimensionPixelSize(R.dimen.icon_size_xlarge));
        int primaryColor = ContextCompat.getColor(context, R.color.text_primary);
        int invertedColor = ContextCompat.getColor(context, R.color.text_primary_inverted);
        circleView.primaryTextColor = primaryColor;
        circleView.invertedTextColor = invertedColor;
        // Re-applies the enabled state so the new colors take effect
        if (circleView.isEnabled()) {
            circleView.setEnabled(true);
        }
        circleView.setTextSize(0, context.getResources().getDimension(R.dimen.fara_text_size_large_material));
        return circleView;
    }

    @Override
    public final View bindView(View view, int position) {
        CircleView circleView = (CircleView) view;
        String line = (String) this.items.get(position);
        circleView.setText(line);
        ValueHelper.applyText(circleView, line);
        // The enabled state marks a selected line, so a line not in the set is drawn disabled.
        circleView.setEnabled(this.selected.contains(line));
        return circleView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String line = (String) this.items.get(position);
        if (this.selected.contains(line)) {
            this.selected.remove(line);
        } else {
            this.selected.add(line);
        }
        // Without this call, the cells already on screen would keep their old enabled state until
        // they are rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (String) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id depends only on the line text, so it stays the same when a cell is rebound.
        return (long) ((String) this.items.get(position)).hashCode();
    }
}
