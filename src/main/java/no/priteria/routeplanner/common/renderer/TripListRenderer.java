/*
 * Fills in the views of a trip search result list: a header with the from/to places and any
 * advanced search options, and one list item per trip. renderTrip picks a layout by the trip's
 * runtime type, which is a separator header, a no-trip placeholder or a three-line row with times,
 * travel time, change count, fare and status icons. For a normal row it then lays out the trip's
 * points as icon views, which wrap to a new row once a row's measured width reaches the screen
 * width minus the warning icon. Times use the time_format string resource in the default locale,
 * and context is the field inherited from Renderer.
 */
package no.priteria.routeplanner.common.renderer;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.util.ImageLoader;
import no.priteria.routeplanner.model.NoTripFound;
import no.priteria.routeplanner.model.SearchOptions;
import no.priteria.routeplanner.model.Trip;
import no.priteria.routeplanner.model.TripPoint;
import no.priteria.routeplanner.model.TripSearchResult;
import no.priteria.routeplanner.model.TripSeparator;

public class TripListRenderer extends Renderer {

    private static final String TAG = TripListRenderer.class.toString();

    public TripListRenderer(Context appContext) {
        super(appContext);
    }

    /**
     * Returns a single space for a null date, otherwise the time in the time_format pattern.
     */
    private String getFormattedTime(Date date) {
        String formatted = " ";
        if (date != null) {
            SimpleDateFormat format =
                    new SimpleDateFormat(context.getString(R.string.time_format), Locale.getDefault());
            formatted = format.format(date);
        }

        return formatted;
    }

    private void addAdvancedOptionLine(final LayoutInflater inflater,
                                       final LinearLayout parentView,
                                       final String text) {

        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // TextView itself and gets layout params generated by parentView.
        final TextView textView = (TextView) inflater.inflate(
                R.layout.view_trip_advanced, parentView, false);
        parentView.addView(textView);
        textView.setText(text);
    }

    /**
     * Sets the from/to labels and, only when the search has advanced options, rebuilds the
     * advanced area with one line per non-empty option: transport types, extra transfer time and
     * lines. Without advanced options the area is not touched, so it keeps whatever visibility and
     * children it had.
     */
    public void renderTripListHeader(View v, TripSearchResult searchResult) {

        final TextView from = (TextView) v.findViewById(R.id.trip_header_from);
        final TextView to = (TextView) v.findViewById(R.id.trip_header_to);

        from.setText(String.format(context.getString(R.string.trip_selector_from), searchResult.getFrom()));
        to.setText(context.getString(R.string.trip_selector_to, searchResult.getTo()));


        //Advanced:
        if (searchResult.getTripSearch().hasAdvancedOptions()) {

            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final LinearLayout advancedLayout = (LinearLayout) v.findViewById(R.id.trip_header_advanced_options);
            // Clearing first keeps repeated calls on the same header view from stacking duplicate
            // option lines.
            advancedLayout.removeAllViews();

            SearchOptions advancedOptions = searchResult.getAdvancedOptions();

            List<String> transportTypes = advancedOptions.getTransportTypes();
            if (!transportTypes.isEmpty()) {

                List<String> transportTypeText = new ArrayList<>();
                for (String transportType : transportTypes) {
                    // Each transport type code is mapped through DataManager to display text, so
                    // two types give one line like "label: A, B".
                    transportTypeText.add(DataManager.getInstance().getTransportationType(context, transportType));
                }

                String text = context.getString(R.string.transport_types) + ": " + TextUtils.join(", ", transportTypeText);
                addAdvancedOptionLine(inflater, advancedLayout, text);
            }


            // Only whether an extra transfer time is set matters; the value itself is not shown.
            if (advancedOptions.getTransferTime() != 0) {
                addAdvancedOptionLine(inflater, advancedLayout, context.getString(R.string.transfer_time_extra));
            }

            if (!advancedOptions.getLines().isEmpty()) {
                StringBuilder lines = new StringBuilder();
                if (!advancedOptions.getLines().isEmpty()) {
                    // The plural form is chosen by the number of lines, e.g. one line picks the
                    // singular label and three the plural, followed by the comma-joined line
                    // names.
                    lines.append(context.getResources().getQuantityString(R.plurals.lines,
                            advancedOptions.getLines().size()));
                    lines.append(": ").append(TextUtils.join(", ", advancedOptions.getLines()));
                }
                addAdvancedOptionLine(inflater, advancedLayout, lines.toString());
            }

            advancedLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Every non-null trip gets a newly inflated view; the passed-in view is returned unchanged
     * only when trip is null.
     */
    public View renderTrip(View view, Trip trip, ViewGroup rootView, LayoutInflater inflater) {
        View convertView = view;
        if (trip != null) {

            if (trip instanceof TripSeparator) {
                TripSeparator tripSeparator = (TripSeparator) trip;
                convertView = inflater.inflate(R.layout.list_item_section, rootView, false);
                // Separator rows act as section headers, so click and long-click handling is
                // removed.
                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);
                View textView = convertView.findViewById(R.id.time_date);

                String separatorHeader = tripSeparator.getHeader();

                ((TextView) textView).setText(separatorHeader);

            } else if (trip instanceof NoTripFound) {
                convertView = inflater.inflate(R.layout.view_no_departures, rootView, false);

                //Nothing to render..
            } else {

                convertView = inflater.inflate(R.layout.list_item_three_lines, rootView, false);

                String traveltime = "";
                // Stays null when the departure date is missing or the duration is not a number,
                // which later leaves out the end time.
                Integer durationInMinutes = null;
                Date start = trip.getDepartureDate();
                if (start != null) {
                    try {
                        int travelTimeInMinutes = Integer.parseInt(trip.getDurationInMinutes());
                        durationInMinutes = travelTimeInMinutes;

                        // An hour or more uses the hours-and-minutes string, e.g. 135 minutes
                        // gives hours 2 and minutes 15; shorter durations use the minutes-only
                        // string.
                        if (travelTimeInMinutes > 59) {
                            int hours = travelTimeInMinutes / 60;
                            int minutes = travelTimeInMinutes % 60;
                            traveltime = context.getResources().getString(R.string.trip_selector_heading_traveltime, hours, minutes);
                        } else {
                            traveltime = context.getResources().getString(R.string.trip_selector_heading_traveltime_min, travelTimeInMinutes);
                        }

                    } catch (NumberFormatException e) {
                        // An unparsable duration leaves traveltime empty and durationInMinutes
                        // null, so the row still renders.
                        Log.w(TAG, "An error occurred", e);
                    }
                }

                TextView startTextView = ((TextView) convertView.findViewById(R.id.trip_alt_start));
                if (start != null) {
                    SimpleDateFormat dateformat =
                            new SimpleDateFormat(context.getString(R.string.time_format),
                                    Locale.getDefault());
                    String startTime = dateformat.format(start);
                    String str = startTime;
                    // The end time uses the duration parsed above; without a valid duration only
                    // the start time is shown.
                    if (durationInMinutes != null) {
                        // The end time is start plus duration, e.g. 08:50 plus 135 minutes shows
                        // "08:50 - 11:05"; Calendar.add carries the overflow into the hour and
                        // day.
                        Calendar c = Calendar.getInstance();
                        c.setTime(start);
                        c.add(Calendar.MINUTE, durationInMinutes);

                        String endTime = dateformat.format(c.getTime());
                        str=startTime+" - "+endTime;
                    }
                    startTextView.setText(str);

                }

                // Hides the price heading when there is no fare; the price value itself is hidden
                // further down.
                if (!trip.hasFareInformation()) {
                    convertView.findViewById(R.id.trip_alt_header_price).setVisibility(View.GONE);
                }

                final TextView travelTimeTextView = (TextView) convertView.findViewById(R.id.trip_alt_travel_duration);
                travelTimeTextView.setText(traveltime);

                final TextView numChangeTextView = (TextView) convertView.findViewById(R.id.trip_alt_num_changes);

                // Zero changes shows a dash instead of "0".
                String changes = trip.getChangeCount() == 0 ? "-" : ""+trip.getChangeCount();
                numChangeTextView.setText(changes);

                final TextView costTextView = (TextView)convertView.findViewById(R.id.trip_alt_price);
                if (trip.hasFareInformation()) {
                    String fareString;
                    // A fare of exactly "0" also shows a dash; other fares get the ",-" suffix,
                    // e.g. "45" becomes "45,-".
                    if (trip.getTripFare().getFare().equals("0")) {
                        fareString = "-";
                    } else {
                        fareString = trip.getTripFare().getFare() + ",-";
                    }
                    costTextView.setText(fareString);
                } else {
                    convertView.findViewById(R.id.trip_alt_price).setVisibility(View.GONE);
                }

                // The warning icon takes precedence: when any deviation, cancellation or
                // congestion exists, the note and booking icons are not made visible even if the
                // trip has notes or booking.
                if (trip.hasDeviations() || trip.hasCancellations() || trip.hasCongestions()) {
                    View image = convertView.findViewById(R.id.image_warning);
                    image.setVisibility(View.VISIBLE);
                }
                else {
                    if (trip.hasNotes()) {
                        convertView.findViewById(R.id.image_note).setVisibility(View.VISIBLE);
                    }

                    if (trip.hasBooking()) {
                        convertView.findViewById(R.id.image_booking).setVisibility(View.VISIBLE);
                    }
                }

                if (trip.hasCancellations()) {
                    // A cancelled trip gets strike-through on time, duration, changes and price;
                    // the flag is OR-ed in so other paint flags are kept.
                    startTextView.setPaintFlags(startTextView.getPaintFlags() |
                            Paint.STRIKE_THRU_TEXT_FLAG);
                    travelTimeTextView.setPaintFlags(travelTimeTextView.getPaintFlags() |
                            Paint.STRIKE_THRU_TEXT_FLAG);
                    numChangeTextView.setPaintFlags(numChangeTextView.getPaintFlags() |
                            Paint.STRIKE_THRU_TEXT_FLAG);
                    costTextView.setPaintFlags(costTextView.getPaintFlags() |
                            Paint.STRIKE_THRU_TEXT_FLAG);
                }

                createTransportationViewForTrips(convertView, trip.getTripPointList(), inflater);
            }


        }
        return convertView;
    }

    /**
     * For "Gange" points the label shows whole minutes from departure to arrival, so both dates
     * must be non-null; other points show the real-time departure in the monitored colour when
     * present, otherwise the planned departure.
     */
    private void setupDurationLabel(TripPoint tripPoint, View tripPointView) {
        TextView label = (TextView) tripPointView.findViewById(R.id.trip_point_transportation_duration_label);
        label.setVisibility(View.VISIBLE);

        if ("Gange".equals(tripPoint.getTransportationType())) {

            final Date start = tripPoint.getDepartureDate();
            final Date end = tripPoint.getArrivalDate();
            // Both times are cut to whole epoch minutes before subtracting, e.g. 10:00:50 to
            // 10:03:10 gives 603 - 600 = 3 minutes, not 2.
            final long startTime = start.getTime() / (60 * 1000);
            final long endTime = end.getTime() / (60 * 1000);
            final int time = (int) (endTime - startTime);
            if (time > 0) {
                label.setText(context.getString(R.string.trip_selector_heading_min_without_time, time));
            } else {
                // A zero or negative span hides the label instead of showing "0 min".
                label.setText(" ");
                label.setVisibility(View.GONE);
            }
        } else {
            if (tripPoint.getRealtimeDepartureDate() != null) {
                label.setText(getFormattedTime(tripPoint.getRealtimeDepartureDate()));
                label.setTextColor(ContextCompat.getColor(context, R.color.monitored));
            } else {
                label.setText(getFormattedTime(tripPoint.getDepartureDate()));
            }
        }
    }

    /**
     * Width left for trip-point icons: full display width in pixels minus the warning icon's
     * measured width, e.g. 1080 - 48 = 1032. measure(0, 0) passes UNSPECIFIED specs, so the icon
     * reports its natural size.
     */
    public int calcluateAvailableWidth(final View convertView) {
        final int screenWidth = context.getResources().getDisplayMetrics()
                .widthPixels;
        final View imageView = convertView.findViewById(R.id.image_warning);
        imageView.measure(0, 0);

        return screenWidth - imageView.getMeasuredWidth();
    }

    public String getFormatedDateForLastUpdated(Date lastUpdatedDate) {
        SimpleDateFormat dateformat =
                new SimpleDateFormat(context.getString(R.string.time_format),
                        Locale.getDefault());
        // A null date falls back to the current time.
        if (lastUpdatedDate != null) {
            return dateformat.format(lastUpdatedDate);
        } else {
            return dateformat.format(new Date());
        }
    }

    public void renderLastUpdated(View view) {
        TextView textView = (TextView) view;
        // The last_updated string gets the current time and is parsed as HTML, so the resource may
        // carry markup.
        textView.setText(Html.fromHtml(String.format(context.getString(R.string.last_updated),
                getFormatedDateForLastUpdated(new Date()))));

    }

    public String getTransportIconUrl(TripPoint tripPoint) {
        return tripPoint.getInverseIconUrl();
    }


    /**
     * Builds the icon rows greedily: each qualifying point's view is appended to the current row
     * and the row is re-measured; once the row reaches availableWidth, that view moves to a fresh
     * row and the previous row is committed to the holder. The holder is not cleared here.
     */
    private void createTransportationViewForTrips(View convertview,
                                                  List<TripPoint> trippoints, LayoutInflater inflater) {

        final ViewGroup trippointsHolder = (LinearLayout) convertview
                .findViewById(R.id.trip_points_column);

        final ImageLoader loader = ImageLoader.getInstance(context);

        LinearLayout row = (LinearLayout) inflater.inflate(
                R.layout.trip_points_row, trippointsHolder, false);

        // Computed once per trip and reused for every row.
        final int availableWidth = calcluateAvailableWidth(convertview);

        View tripPointview = null;

        for (final TripPoint trippoint : trippoints) {
            // only point types 1 and 2 get an icon in the row
            if (1 == trippoint.getPointType() || 2 == trippoint.getPointType()) {

                tripPointview = inflater.inflate(
                        R.layout.view_trip_point, trippointsHolder, false);

                ImageView tripPointTransportationImage = (ImageView) tripPointview
                        .findViewById(R.id.trip_point_transportation_type_image);

                // Loads the point's inverse icon URL and passes the point's monitored flag through
                // to the loader.
                loader.displayImage(context, getTransportIconUrl(trippoint),
                        tripPointTransportationImage, true, true,
                        trippoint.isMonitored());

                String transportType = trippoint.getTransportationType();

                final TextView tripPointTextView = (TextView) tripPointview.findViewById(R.id.trip_point_text);

                if (!"Gange".equals(transportType)) {
                    tripPointTextView.setText(trippoint.getLineNo());
                } else {
                    tripPointTextView.setVisibility(View.GONE);
                }

                // Duration and departure labels appear only when the departure-details feature is
                // enabled.
                if (CommonInfo.getInstance().getApplicationFeatures().enableDepartureDetails()) {
                    setupDurationLabel(trippoint, tripPointview);
                }

                row.addView(tripPointview);
                row.measure(0, 0);

                // E.g. with availableWidth 1032 and icons 300 wide, the fourth icon makes the row
                // 1200 wide and starts a new row.
                if (row.getMeasuredWidth() >= availableWidth) {

                    row.removeView(tripPointview);

                    trippointsHolder.addView(row);

                    row = (LinearLayout) inflater.inflate(
                            R.layout.trip_points_row, trippointsHolder, false);

                    row.addView(tripPointview);

                }
            }
        }

        // Only the last point view created loses its separator, so the final icon has no trailing
        // separator.
        if (tripPointview != null) {
            tripPointview.findViewById(R.id.trip_point_separator)
                    .setVisibility(View.GONE);
        }

        // The last, partly filled row is committed only if it holds at least one view.
        if (row.getChildCount() > 0) {
            trippointsHolder.addView(row);
        }
    }

}
