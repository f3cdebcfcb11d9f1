/*
 * Fills each row of a list of line keys with that line's name, its destinations joined by commas
 * and, when a traffic type map is given, the traffic type icon loaded through the shared image
 * loader. The string items only serve as keys into the map of all lines. The row layout must
 * contain the icon, name and destination views that getView looks up.
 */
package no.priteria.routeplanner.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.util.ImageLoader;
import no.priteria.routeplanner.model.Line;
import no.priteria.routeplanner.model.TrafficType;

public class LineSearchAdapter extends ArrayAdapter<String> {
    private Map<String, TrafficType> trafficTypes;
    private Map<String, Line> allLines;
    private final ImageLoader imageLoader;

    public LineSearchAdapter(Context context, int resource, int textViewResourceId, List<String> lines, Map<String, TrafficType> trafficTypes, Map<String, Line> allLines) {
        super(context, resource, textViewResourceId, lines);
        imageLoader = ImageLoader.getInstance(context);
        this.trafficTypes = trafficTypes;
        this.allLines = allLines;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row and writes the key into its text view; the
        // fields below then overwrite what it shows.
        View view = super.getView(position, convertView, parent);

        ImageView lineIcon = view.findViewById(R.id.icon_traffic_type);
        TextView lineName = view.findViewById(R.id.line_name);
        TextView lineDestinations = view.findViewById(R.id.line_destinations);


        // A key missing from allLines leaves the row exactly as the base adapter drew it.
        Line line = allLines.get(getItem(position));
        if (line != null) {
            lineName.setText(line.getLine());
            lineDestinations.setText(TextUtils.join(", ", line.getDestinations()));
            // A null traffic type map hides the icon; with a map, the icon name for the line's
            // traffic type is handed to the image loader for this row.
            if (trafficTypes != null) {
                String iconUrl = trafficTypes.get(line.getTrafficType()).getIconName();
                imageLoader.displayImage(getContext(), iconUrl, lineIcon);
            } else {
                lineIcon.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
