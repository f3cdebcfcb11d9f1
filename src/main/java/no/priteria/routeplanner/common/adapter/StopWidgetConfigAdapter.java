/*
 * Lists favourite stops for widget setup, where each entry is either a single station or a station
 * group, and reports taps by adapter position to a click listener. Each row shows the name plus a
 * summary of how many stops it covers and which lines are selected. The constructor shows either
 * the list or the empty view, based only on whether favourites is empty at that moment.
 */
package no.priteria.routeplanner.common.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;

public class StopWidgetConfigAdapter extends RecyclerView.Adapter<StopWidgetConfigAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds Station objects or StationGroup objects; any element that is not a Station is cast to
     * StationGroup when bound.
     */
    private List<Object> favourites;
    private ItemClickListener listener;

    public StopWidgetConfigAdapter(Context context, List<Object> favourites, RecyclerView recyclerView, View noStopsView, ItemClickListener clickListener) {
        this.context = context;
        this.favourites = favourites;
        this.listener = clickListener;

        // Visibility is decided once here and is not updated if favourites changes later.
        if (favourites.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            noStopsView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noStopsView.setVisibility(View.GONE);
        }
    }

    /**
     * The summary is the stop count text followed by either the all-lines text or a plural line
     * text; the result is parsed as HTML, so markup in those string resources is rendered.
     */
    private void updateViews(final String name, int stationSize, List<String> selectedLines, final ViewHolder holder) {
        holder.titleView.setText(name);
        final StringBuilder builder = new StringBuilder();
        builder.append(context.getResources().getString(R.string.station_stops, stationSize)).append(" ");
        if (selectedLines.isEmpty()) {
            builder.append(context.getResources().getString(R.string.station_lines_all));
        } else {
            // The plural form follows the number of lines and the argument is their names; for
            // lines "31" and "32" the quantity is 2 and the argument is "31, 32".
            builder.append(context.getResources().getQuantityString(R.plurals.station_lines, selectedLines.size(), TextUtils.join(", ", selectedLines)));
        }
        holder.stopsLinesView.setText(Html.fromHtml(builder.toString()));

        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, so it reflects the holder's current place in
                // the list.
                listener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Object item = favourites.get(position);

        // A station counts as one stop with its own selected lines; a group passes its station
        // count and an empty list, which gives the all-lines text.
        if (item instanceof Station) {
            Station item1 = (Station) item;
            updateViews(item1.getName(), 1, item1.getSelectedLines(), holder);
        } else {
            StationGroup item1 = (StationGroup) item;
            updateViews(item1.getName(), item1.getStations().size(), new ArrayList<String>(), holder);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_favorite_stop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return favourites.size();
    }

    public interface ItemClickListener {
        void onClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mainView;
        private TextView titleView;
        private TextView stopsLinesView;

        public ViewHolder(View view) {
            super(view);
            mainView = view;
            // The row layout is shared with other lists; its icon is hidden here.
            mainView.findViewById(R.id.icon_image_view).setVisibility(View.GONE);
            titleView = view.findViewById(R.id.stop_title_text);
            stopsLinesView = view.findViewById(R.id.lines_stops_text);
        }
    }
}
