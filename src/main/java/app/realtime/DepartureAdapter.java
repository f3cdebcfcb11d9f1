package app.realtime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import no.lornerix.android.R;
import transit.siri.MonitoredCall;
import transit.siri.MonitoredStopVisit;
import transit.siri.MonitoredVehicleJourney;

/**
 * Departures of the shown stop, one row per monitored visit, limited to the selected lines when a
 * line filter is set.
 */
public final class DepartureAdapter extends RecyclerView.Adapter<DepartureAdapter.ViewHolder> {

    /** Row views, looked up once per row. */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView lineNumber;
        public final TextView lineName;
        public final TextView remainingTime;
        public final TextView direction;

        public ViewHolder(View row) {
            super(row);
            this.lineNumber = row.findViewById(R.id.art_listitem_line_number);
            this.lineName = row.findViewById(R.id.art_listitem_line_name);
            this.remainingTime = row.findViewById(R.id.art_listitem_remaining_time);
            this.direction = row.findViewById(R.id.art_listitem_direction);
        }
    }

    public final Function1<View, ViewHolder> holderFactory;
    public List<MonitoredStopVisit> items = Collections.emptyList();
    public List<MonitoredStopVisit> visibleItems = Collections.emptyList();
    public final HashSet<String> selectedLines = new HashSet<>();

    public DepartureAdapter(Function1<View, ViewHolder> holderFactory) {
        this.holderFactory = holderFactory;
    }

    /** The line name of a visit, or null when the journey does not name one. */
    public static String lineOf(MonitoredStopVisit visit) {
        MonitoredVehicleJourney journey = visit.getMonitoredVehicleJourney();
        if (journey == null || journey.getVehicleJourneyName() == null) {
            return null;
        }
        return journey.getVehicleJourneyName().getText();
    }

    /** Expected departure first, then aimed departure, then the arrival times. */
    public static DateTime departureOf(MonitoredCall call) {
        if (call.getExpectedDepartureTime() != null) {
            return call.getExpectedDepartureTime();
        } else if (call.getAimedDepartureTime() != null) {
            return call.getAimedDepartureTime();
        } else if (call.getExpectedArrivalTime() != null) {
            return call.getExpectedArrivalTime();
        }
        return call.getAimedArrivalTime();
    }

    public final void setItems(List<MonitoredStopVisit> items) {
        this.items = items == null ? Collections.<MonitoredStopVisit>emptyList() : items;
        applyFilter();
    }

    /** Lines of all fetched departures, for the line filter. */
    public final HashSet<String> getLines() {
        HashSet<String> lines = new HashSet<>();
        for (MonitoredStopVisit visit : items) {
            String line = lineOf(visit);
            if (line != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** An empty selection shows every line. */
    public final void setSelectedLines(Set<String> lines) {
        selectedLines.clear();
        selectedLines.addAll(lines);
        applyFilter();
    }

    public final void applyFilter() {
        ArrayList<MonitoredStopVisit> visible = new ArrayList<>(items.size());
        for (MonitoredStopVisit visit : items) {
            if (selectedLines.isEmpty() || selectedLines.contains(lineOf(visit))) {
                visible.add(visit);
            }
        }
        visibleItems = visible;
        notifyDataSetChanged();
    }

    public final boolean isEmpty() {
        return visibleItems.isEmpty();
    }

    @Override
    public final int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.art_listitem, parent, false);
        return holderFactory.invoke(row);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        MonitoredStopVisit visit = visibleItems.get(position);
        MonitoredVehicleJourney journey = visit.getMonitoredVehicleJourney();
        String line = lineOf(visit);
        holder.lineNumber.setText(line == null ? "" : line);
        holder.lineName.setText(journey == null || journey.getDestinationName() == null ? "" : journey.getDestinationName());
        holder.direction.setVisibility(View.GONE);
        DateTime departure = journey == null || journey.getMonitoredCall() == null ? null : departureOf(journey.getMonitoredCall());
        String remaining;
        if (departure == null) {
            remaining = "";
        } else {
            // More than 10 minutes away shows the clock time, 1 to 10 the minutes left, else "now".
            int minutes = Minutes.minutesBetween(DateTime.now(), departure).getMinutes();
            if (minutes > 10) {
                remaining = departure.toString("HH:mm");
            } else if (minutes > 0) {
                remaining = holder.itemView.getContext().getString(R.string.art_minutes, minutes);
            } else {
                remaining = holder.itemView.getContext().getString(R.string.art_now);
            }
            if (!journey.getMonitored()) {
                remaining = remaining + "\n" + holder.itemView.getContext().getString(R.string.art_not_realtime);
            }
        }
        holder.remainingTime.setText(remaining);
    }
}
