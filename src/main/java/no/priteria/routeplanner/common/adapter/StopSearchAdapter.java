/*
 * Autocomplete adapter for stop groups whose filter sends the typed text to DataManager and
 * replaces resultList with the matches. Android's Filter runs performFiltering on a worker thread
 * and publishResults on the UI thread, so the query stays off the UI thread while resultList is
 * only changed on it. getFilter builds a new Filter on every call.
 */
package no.priteria.routeplanner.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.StationGroup;

public class StopSearchAdapter extends BaseAdapter implements Filterable {

    private int resource;
    private Context context;
    private List<StationGroup> resultList;

    public StopSearchAdapter(Context context, int resource) {
        this.context = context;
        this.resource = resource;
        this.resultList = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reused views are kept; a new one is inflated without a parent.
            convertView = LayoutInflater.from(context).inflate(resource, null);
        }

        TextView view = convertView.findViewById(R.id.autocomplete_text);
        // Turning off ellipsizing and horizontal scrolling lets long stop names wrap onto the two
        // lines set next.
        view.setEllipsize(null);
        view.setHorizontallyScrolling(false);
        view.setLines(2);

        // A position past the end of the list gets an empty row instead of an index error.
        if (position < resultList.size() && !resultList.isEmpty()) {
            view.setText(getItem(position).getName());
        } else {
            view.setText("");
        }
        return convertView;
    }

    @Override
    public StationGroup getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                // A null constraint skips the query, leaving count 0, so publishResults empties
                // the list.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    try {
                        List<StationGroup> results = DataManager.getInstance().getStopsByQuery(constraint.toString(), false);
                        filterResults.values = results;
                        filterResults.count = results.size();
                    } catch (DataException e) {
                        Log.e("StopSearchAdapter", e.getMessage());
                    }
                }

                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Cleared before checking, so old matches never survive a filter pass.
                resultList.clear();
                if (filterResults != null && filterResults.count > 0) {
                     List<StationGroup> result = (List<StationGroup>) filterResults.values;
                    resultList.addAll(result);
                    notifyDataSetChanged();
                    return;
                }

                // With no matches the adapter reports its data as invalid instead of merely
                // changed.
                notifyDataSetInvalidated();
            }
        };
    }
}
