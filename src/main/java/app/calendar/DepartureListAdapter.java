/*
 * Turns stop-monitoring responses from a SiriService into list rows of departures at one stop.
 * loadRealtime runs the request on a background scheduler and hands the result, on the main
 * thread, to RealtimeCallback. That callback keeps only visits with a departure time, sorts them,
 * checks whether more than one line is present, applies the line filter in selectedLines to build
 * visibleDepartures, and creates one ExpansionState per visible row before notifying the list.
 * RefreshTask reposts itself every minute to repeat the load for selectedId while the activity has
 * window focus. LineFilterAdapter shows line-name circles that toggle membership in its own
 * selected-line list.
 */
package app.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.callback.Callback;
import app.color.ColorResolver;
import app.database.AppSettings;
import adapters.DepartureListSource;
import app.departures.ExpandListener;
import app.hash.HashBuckets;
import app.logging.Logger;
import app.logging.LoggerFactory;
import app.realtime.SiriService;
import app.rx.RealtimeSubscriber;
import app.scheduler.Schedulers;
import app.siri.MonitoredStopVisit;
import app.siri.SiriResponse;
import app.siri.StopMonitoringDelivery;
import app.sort.DepartureComparator2;
import app.ticket.ExpansionState;
import lazy.Singletons;

import no.ralmelin.android.gui.view.CircleView;
import no.ralmelin.android.gui.view.ExpandingLayout;
import no.lornerix.android.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * <p>List adapter that shows departures at a stop.
 */
public final class DepartureListAdapter extends BaseAdapter implements DepartureListSource {

    public static final Logger log = LoggerFactory.getLogger(DepartureListAdapter.class);
    /**
     * Sorted departures from the latest response, before line filtering; set to null after a
     * failed request.
     */
    public List<MonitoredStopVisit> departures;
    /**
     * Bound to the looper of the thread that constructs the adapter.
     */
    public final Handler handler;
    /**
     * Held weakly so the adapter does not keep the listener alive; when null, getView attaches no
     * click listener to the alarm button.
     */
    public WeakReference<ExpandListener> expandListener;
    public final PeriodFormatter durationFormat;
    public final DateTimeFormatter timeFormat;
    /**
     * Palette indexed by a hash of the line name, so a given line name always gets the same color.
     */
    public final int[] iconColors;
    /**
     * Line names the user wants to see; an empty set means no filtering.
     */
    public HashSet selectedLines;
    /**
     * Rows actually shown; getCount, getItem and getView read only this list, and every
     * replacement must be followed by resetItemStates.
     */
    public List<MonitoredStopVisit> visibleDepartures;
    /**
     * Server response timestamp used as "now" when computing remaining minutes, so the device
     * clock is not consulted; null after an error.
     */
    public DateTime currentTime;
    /**
     * Parallel to visibleDepartures: index i holds the ExpansionState of row i, or the whole list
     * is null before the first reset.
     */
    public ArrayList itemStates;
    public int[] rowColors;
    /**
     * Last callback given to loadRealtime, kept so RefreshTask can repeat the load with it.
     */
    public Callback<DateTime, ?> realtimeCallback;
    /**
     * Stop whose departures are loaded; a change clears the rows and the line filter.
     */
    public Integer selectedId;
    /**
     * Must be set before loadRealtime is called, otherwise each load fails immediately.
     */
    public SiriService siriService;
    /**
     * True when departures hold more than one distinct publishedLineName.
     */
    public boolean multipleLines;

    public DepartureListAdapter(Context context, AppSettings settings) {

        this.handler = new Handler();

        // initalize minute format
        PeriodFormatterBuilder builder = new PeriodFormatterBuilder().appendMinutes().appendSuffix(" "
                + context.getString(R.string.date_suffix_minute_medium));
        // Prints a minute period as the number, a space and the localized minute suffix, e.g. a
        // 7-minute period gives "7 " plus that suffix; Locale.US keeps the digits fixed.
        this.durationFormat = builder.toFormatter().withLocale(Locale.US);

        // fetch time format for displaying clock time
        this.timeFormat = new DateTimeFormatterBuilder().appendHourOfDay(2).appendLiteral(':').appendMinuteOfHour(2)
                .toFormatter().withLocale(Locale.US).withZone(settings.getTimeZone());

        // fetch icon colors
        Resources resources = context.getResources();
        // Same palette resource that LineFilterAdapter loads, so a line gets the same color in
        // both lists.
        this.iconColors = resources.getIntArray(R.array.bg_list_icon);

        this.multipleLines = false;
        this.selectedLines = new HashSet();
        // Empty lists let getCount return 0 before the first response arrives.
        this.visibleDepartures = new ArrayList();
    }

    /**
     * Get the most-likely accurate time to display.
     *
     * @param call  {@link MonitoredStopVisit}
     * @return  {@link org.joda.time.DateTime}
     */
    public static DateTime getDepartureTime(MonitoredStopVisit call) {

        // Preference order is expected departure, aimed departure, expected arrival, aimed
        // arrival; the result is null when all four are null. Rows built by RealtimeCallback
        // always have one of the departure times, so the arrival fallbacks are not reached for
        // them.
        if (call.expectedDepartureTime != null) {

            return call.expectedDepartureTime;

        } else if (call.aimedDepartureTime != null) {

            return call.aimedDepartureTime;

        } else if (call.expectedArrivalTime != null) {

            return call.expectedArrivalTime;

        } else {

            return call.aimedArrivalTime;
        }
    }

    /**
     * <p>New list containing only the lines that are contained in 'lines'.
     * If no entry matches, all entries are kept.
     */
    public static ArrayList filterByLines(List list, HashSet lines) {

        ArrayList list2;

        // A null list yields an empty list rather than null, so callers can always use the result.
        if (list == null) {

            list2 = new ArrayList(0);

        } else if (lines.size() == 0) {

            // With no selected lines, the result is a full copy.
            list2 = new ArrayList(list);

        } else {

            list2 = new ArrayList(list.size());
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {

                MonitoredStopVisit stopVisit = (MonitoredStopVisit) iterator.next();

                // Matches on publishedLineName membership in the set.
                if (lines.contains(stopVisit.publishedLineName)) {

                    list2.add(stopVisit);
                }
            }

            if (list2.size() == 0 && list.size() != 0) {

                list2.addAll(list);
            }
        }

        return list2;
    }

    @Override
    public final ExpansionState getExpansionState(int i) {

        // Null until resetItemStates has run at least once.
        if (this.itemStates == null) {

            return null;
        } else {

            return (ExpansionState) this.itemStates.get(i);
        }
    }

    public final void loadRealtime(int stopId, Callback<DateTime, ?> callback) {

        // Without a service, the callback is failed at once and no adapter state changes.
        if (this.siriService == null) {

            if (callback != null) {

                callback.onFailure(new NullPointerException("Siri not configured"));
            }

        } else {

            this.realtimeCallback = callback;
            Integer valueOf = this.selectedId;

            // clear departures
            if (valueOf == null || valueOf.intValue() != stopId) {

                this.visibleDepartures.clear();
                this.selectedLines.clear();
                notifyDataSetChanged();
                this.selectedId = stopId;
            }

            // The request runs on Singletons.tertiary and the result is delivered on the main
            // thread, where RealtimeCallback changes the adapter fields and notifies the list.
            this.siriService.stopMonitoring(stopId).subscribeOn(Singletons.tertiary).observeOn(Schedulers.mainThread()).subscribe(new RealtimeCallback(this, callback));
        }
    }

    public final void resetItemStates() {

        // Gives every visible row a fresh state, so any earlier expansion is discarded whenever
        // the list is replaced; getView indexes this list by the same position as
        // visibleDepartures.
        this.itemStates = new ArrayList(this.visibleDepartures.size());

        for (int i = 0; i < this.visibleDepartures.size(); i++) {

            this.itemStates.add(new ExpansionState());
        }
    }

    @Override
    public final long getItemId(int position) {

        return this.visibleDepartures.get(0) == null ? 0L : (long) ((MonitoredStopVisit) this.visibleDepartures.get(position)).visitNumber;
    }

    @Override
    public final Object getItem(int position) {

        return this.visibleDepartures.get(position);
    }

    @Override
    public final int getCount() {

        return this.visibleDepartures.size();
    }

    @Override
    public final View getView(int position, View v, ViewGroup container) {

        if (v == null) {

            // Inflation happens only for new rows; the ViewHolder is cached in the tag, so the
            // view lookups run once per row view.
            v = LayoutInflater.from(container.getContext()).inflate(R.layout.art_listitem, container, false);
            v.setTag(new ViewHolder(v));
        }

        MonitoredStopVisit call = this.visibleDepartures.get(position);
        ExpansionState state;

        if (this.itemStates != null) {

            // Relies on itemStates having the same size as visibleDepartures.
            state = (ExpansionState) this.itemStates.get(position);
        } else {

            state = null;
        }

        if (call == null) {

            // 8 is View.GONE, so a null entry takes no space in the list.
            v.setVisibility(8);

        } else {

            Context context = v.getContext();
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            // The destination is shown in lineName instead of the direction view.
            viewHolder.direction.setVisibility(8);
            // line number
            String publishedLineName = call.publishedLineName;
            CircleView circleView = viewHolder.lineNumber;
            circleView.setText(String.valueOf(publishedLineName));
            // HashBuckets maps the line name's hash onto a palette slot; a null name or missing
            // palette falls back to a fixed color.
            int i = publishedLineName != null && this.iconColors != null ?
                    this.iconColors[HashBuckets.indexFor(publishedLineName.hashCode(),
                            this.iconColors.length)] : -7829368;
            circleView.setBackgroundColor(i);
            circleView.setEnabled(true);
            // direction
            String string = context.getString(R.string.fst_to_prefix) + " " + call.destinationDisplay;
            viewHolder.lineName.setText(string);
            // remaining minutes
            DateTime todepartureTime = getDepartureTime(call);
            DateTime datetime1 = this.currentTime;
            // Whole minutes from the server timestamp to the departure. For example, with
            // currentTime 12:00, a 12:07 departure gives 7 and prints "7" plus the suffix, 12:25
            // gives 25 and prints the clock time "12:25", and 11:59 gives -1 and prints the "now"
            // text.
            Period period = new Period(datetime1, todepartureTime).normalizedStandard(PeriodType.minutes());

            // Departures more than 10 minutes away show the clock time in the time zone from
            // AppSettings.
            if (period.getMinutes() > 10) { // print departure time

                string = this.timeFormat.print(todepartureTime);

            } else if (period.getMinutes() > 0) { // print minutes left

                string = this.durationFormat.print(period);

            } else {

                string = context.getString(R.string.art_now); // left already
            }

            TextView textView = viewHolder.remainingTime;
            textView.setText(string);
            // Visits without realtime monitoring get a second line saying so.
            if (!call.monitored) {
                textView.append("\n" + context.getString(R.string.art_not_realtime));
            }

            // alarm button and expanding layout
            ExpandingLayout expandingLayout = viewHolder.expandingLayout;

            // Without a state, the layout keeps whatever height and visibility the recycled view
            // had.
            if (state != null) {
                // set layout to the desired state
                expandingLayout.setExpandedHeight(state.expandedPosition);

                // 8 is View.GONE and 0 is View.VISIBLE.
                if (!state.expanded) {

                    expandingLayout.setVisibility(8);

                } else {

                    expandingLayout.setVisibility(0);
                }

            }

            // Points the recycled layout's size listener at this row's state, replacing the
            // listener of the view's previous row.
            expandingLayout.setSizeChangedListener(state);
            if (this.expandListener != null) {

                // A new listener on every bind, so the button always refers to the current expand
                // listener.
                viewHolder.alarmButton.setOnClickListener(new ExpandClickListener(this.expandListener, call));
                return v;
            }
        }
        return v;
    }

    /**
     * Holds the listener only weakly, so a pending click never keeps it alive; the visit passed to
     * the constructor is not stored.
     */
    public static final class ExpandClickListener implements View.OnClickListener {
        public final WeakReference<ExpandListener> callback;

        public ExpandClickListener(WeakReference<ExpandListener> callback, MonitoredStopVisit monitoredstopvisit) {
            this.callback = callback;
        }

        @Override
        public final void onClick(View view) {
            ExpandListener callback = (ExpandListener) this.callback.get();

            if (callback != null) {
                callback.onExpand();
            }
        }

    }

    /**
     * Minute-by-minute refresh loop that must be started by posting it to the handler once. All
     * three references are weak, so once the adapter, activity or handler is collected the task
     * stops reposting and the loop ends.
     */
    public static final class RefreshTask implements Runnable {

        public final WeakReference<DepartureListAdapter> owner;
        public final WeakReference<Activity> activityRef;
        public final WeakReference<Handler> handlerRef;

        public RefreshTask(DepartureListAdapter adapter, Activity activity, Handler uihandler) {
            this.owner = new WeakReference<>(adapter);
            this.activityRef = new WeakReference<>(activity);
            this.handlerRef = new WeakReference<>(uihandler);
        }

        @Override
        public final void run() {
            DepartureListAdapter adapter = this.owner.get();
            Activity activity = this.activityRef.get();
            Handler uihandler = this.handlerRef.get();

            if (activity != null && adapter != null && uihandler != null) {
                // Without window focus the load is skipped, but the task still reposts, so
                // refreshing resumes when focus returns.
                if (activity.hasWindowFocus()) {
                    Integer integer = adapter.selectedId;
                    if (integer != null) {
                        adapter.loadRealtime(Integer.valueOf(integer.intValue()), adapter.realtimeCallback);
                    }
                }
                // 60000 ms is one minute.
                uihandler.postDelayed(this, 60000L);
            }
        }
    }

    /**
     * Receives the stop-monitoring result on the main thread and rebuilds the adapter's lists; the
     * adapter is held weakly, so a late response after the adapter is gone changes nothing.
     */
    public static final class RealtimeCallback extends RealtimeSubscriber {
        public static final Logger log = LoggerFactory.getLogger(RealtimeCallback.class);
        public final WeakReference<DepartureListAdapter> adapterRef;
        public final Callback<DateTime, ?> callback;

        public RealtimeCallback(DepartureListAdapter adapter, Callback<DateTime, ?> callback) {
            this.adapterRef = new WeakReference<>(adapter);
            this.callback = callback;
        }

        @Override
        public final void onSuccess(Object obj) {
            SiriResponse response = (SiriResponse) obj;

            DepartureListAdapter adapter = this.adapterRef.get();

            if (adapter != null) {

                StopMonitoringDelivery delivery = response.serviceDelivery.stopMonitoringDelivery;
                // The server's timestamp becomes the reference time for the remaining-minutes
                // text.
                adapter.currentTime = delivery.responseTimestamp;

                List<MonitoredStopVisit> visits = delivery.monitoredStopVisits;

                ArrayList filteredVisits;

                if (visits == null) {

                    filteredVisits = new ArrayList(0);

                } else {

                    filteredVisits = new ArrayList(visits.size());

                    for (MonitoredStopVisit visit : visits) {
                        // Visits that have only arrival times are dropped.
                        if (visit.expectedDepartureTime != null || visit.aimedDepartureTime != null) {
                            filteredVisits.add(visit);
                        }
                    }
                }

                adapter.departures = filteredVisits;
                // Sorts in place, so adapter.departures, which is the same list, ends up sorted.
                Collections.sort(filteredVisits, new DepartureComparator2(1));

                adapter.multipleLines = false;

                // Always true here, since departures was just assigned a new list.
                if (adapter.departures != null) {

                    String lineName = null;

                    for (MonitoredStopVisit visit : adapter.departures) {

                        if (lineName == null) {

                            lineName = visit.publishedLineName;

                        } else if (!lineName.equals(visit.publishedLineName)) {

                            adapter.multipleLines = true;
                            break;
                        }

                    }

                }

                // The filter keeps the sorted order; resetItemStates must run before the notify,
                // or getView could index stale states.
                adapter.visibleDepartures = DepartureListAdapter.filterByLines(adapter.departures, adapter.selectedLines);
                adapter.resetItemStates();
                adapter.notifyDataSetChanged();

                Callback callback = this.callback;

                if (callback != null) {
                    // The caller receives the server timestamp of this response.
                    callback.onResult(adapter.currentTime);
                }

            }

        }

        @Override
        public final void onError(Throwable error) {

            log.error("Error getting realtime information", error);

            // The error is wrapped in an IOException before being passed to the callback.
            IOException exception = new IOException(error);
            DepartureListAdapter adapter = this.adapterRef.get();

            if (adapter != null) {

                // All data is cleared; filterByLines(null) returns an empty list, so the list
                // shows zero rows.
                adapter.currentTime = null;
                adapter.departures = null;
                adapter.multipleLines = false;
                adapter.visibleDepartures = DepartureListAdapter.filterByLines(null, adapter.selectedLines);
                adapter.resetItemStates();
                adapter.notifyDataSetChanged();

            }

            // The callback is failed even when the adapter has already been collected.
            Callback callback = this.callback;

            if (callback != null) {

                callback.onFailure(exception);
            }

        }

    }

    /**
     * Row item view holder.
     */
    public static final class ViewHolder {
        public final TextView direction;
        public final CircleView lineNumber;
        public final TextView lineName;
        public final TextView remainingTime;
        public final ExpandingLayout expandingLayout;
        public final TextView alarmButton;

        public ViewHolder(View row) {

            this.direction = (TextView) row.findViewById(R.id.art_listitem_direction);
            this.lineNumber = (CircleView) row.findViewById(R.id.art_listitem_line_number);
            this.lineName = (TextView) row.findViewById(R.id.art_listitem_line_name);
            this.remainingTime = (TextView) row.findViewById(R.id.art_listitem_remaining_time);
            this.expandingLayout = (ExpandingLayout) row.findViewById(R.id.art_expanding_layout);
            final TextView textView2 = (TextView) row.findViewById(R.id.art_expanding_layout_text_view);
            this.alarmButton = (TextView) row.findViewById(R.id.art_expanding_layout_alarm_button);
        }
    }

    /**
     * Lists every line name, sorted, as a colored circle that is enabled when the line is
     * selected; a click toggles the line. selectedLines is a copy of the set passed in, so changes
     * reach the caller only when it reads this list back.
     */
    public static final class LineFilterAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        public final ArrayList lines;
        public final ArrayList selectedLines;
        public boolean styleLoaded;
        public float textSize;
        public int textColor;
        public int invertedTextColor;
        public int[] colors;
        public int iconSize;

        public LineFilterAdapter(HashSet hashset, HashSet hashset1) {
            this.selectedLines = new ArrayList();
            this.lines = new ArrayList(hashset);
            // Natural String order, e.g. "10" sorts before "2".
            Collections.sort(this.lines);
            this.selectedLines.addAll(hashset1);
        }

        @Override
        public final long getItemId(int i) {
            // Ids come from the string hash, so two names with the same hash share an id.
            return (long) ((String) this.lines.get(i)).hashCode();
        }

        @Override
        public final Object getItem(int i) {
            return (String) this.lines.get(i);
        }

        @Override
        public final int getCount() {
            return this.lines.size();
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewgroup) {

            Context ctx = viewgroup.getContext();

            // Style values are resolved on the first getView because the constructor has no
            // Context.
            if (!styleLoaded) {

                textColor = ColorResolver.getColor(ctx, R.color.text_primary);
                invertedTextColor = ColorResolver.getColor(ctx, R.color.text_primary_inverted);
                colors = ctx.getResources().getIntArray(R.array.bg_list_icon);
                iconSize = ctx.getResources().getDimensionPixelSize(R.dimen.icon_size_xlarge);
                textSize = ctx.getResources().getDimension(R.dimen.fara_text_size_large_material);

                styleLoaded = true;
            }

            Object obj;
            String line;

            if (view == null) {

                // Diameter, text colors and text size are set only on new circles; reused views
                // keep theirs.
                obj = new CircleView(ctx, null);
                ((CircleView) obj).setDiameter(iconSize);
                int tc = textColor;
                int itc = invertedTextColor;
                CircleView circleview = (CircleView) obj;
                circleview.primaryTextColor = tc;
                circleview.invertedTextColor = itc;
                CircleView circleview1 = (CircleView) obj;

                if (circleview1.isEnabled()) {
                    circleview1.setEnabled(true);
                }

                ((CircleView) obj).setTextSize(0, textSize);

            } else {

                obj = (CircleView) view;
            }

            line = (String) lines.get(i);

            ((CircleView) obj).setText(line);
            // Same hash-to-palette mapping as the departure rows, so a line gets the same color in
            // both lists.
            int color = line != null && colors != null ? colors[HashBuckets.indexFor(line.hashCode(), colors.length)] : -7829368;
            ((CircleView) obj).setBackgroundColor(color);
            ((CircleView) obj).setEnabled(selectedLines.contains(line));
            return ((View) (obj));
        }

        @Override
        public final void onItemClick(AdapterView adapterview, View view, int i, long l) {

            String line = (String) lines.get(i);

            // Toggles the line: remove it if present, add it otherwise.
            if (selectedLines.contains(line)) {

                selectedLines.remove(line);
            } else {

                selectedLines.add(line);
            }

            // Redraws so the circles show the new enabled state.
            notifyDataSetChanged();
        }

    }
}
