/*
 * Lists the chosen lines in a RecyclerView, each row showing the line name, its destinations and,
 * when traffic types are given, its traffic type icon, plus a delete icon that reports the line to
 * a listener. The adapter removes nothing itself; the listener must update the selectedLines list
 * it shares by reference and notify the adapter for the row to go. Every name in selectedLines
 * needs an entry in allLines, because its destinations are read without a null check.
 */
package no.priteria.routeplanner.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.util.ImageLoader;
import no.priteria.routeplanner.model.Line;
import no.priteria.routeplanner.model.TrafficType;

public class SelectedLinesAdapter extends RecyclerView.Adapter<SelectedLinesAdapter.ViewHolder> {
    private Context context;
    private Map<String, TrafficType> trafficTypes;
    private Map<String, Line> allLines;
    private List<String> selectedLines;
    private ImageLoader imageLoader;
    private SelectedLinesListener listener;

    public SelectedLinesAdapter(Context context, Map<String, TrafficType> trafficTypes, Map<String, Line> allLines, List<String> selectedLines, SelectedLinesListener listener) {
        this.context = context;
        this.trafficTypes = trafficTypes;
        this.allLines = allLines;
        this.selectedLines = selectedLines;
        this.imageLoader = ImageLoader.getInstance(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Kept final so the delete listener reports the name bound to this row at bind time.
        final String lineName = selectedLines.get(position);
        Line line = allLines.get(lineName);

        holder.lineView.setText(lineName);
        holder.destinationsView.setText(TextUtils.join(", ", line.getDestinations()));

        // VISIBLE is set explicitly because holders are reused, and a view hidden in an earlier
        // bind would otherwise stay hidden.
        if (trafficTypes != null) {
            String iconUrl = trafficTypes.get(line.getTrafficType()).getIconName();
            imageLoader.displayImage(context, iconUrl, holder.iconView);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, replacing the one from the holder's previous row.
        holder.deleteIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLineRemoved(lineName);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_line, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return selectedLines.size();
    }

    /**
     * Receives the name of the line whose delete icon was tapped.
     */
    public interface SelectedLinesListener {
        void onLineRemoved(String line);
    }

    /**
     * Looks up the row's subviews once per inflated view so binds only set their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView lineView;
        private TextView destinationsView;
        private ImageView deleteIconView;

        public ViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon_traffic_type);
            lineView = view.findViewById(R.id.line_name);
            destinationsView = view.findViewById(R.id.line_destinations);
            deleteIconView = view.findViewById(R.id.icon_delete);
        }
    }
}
