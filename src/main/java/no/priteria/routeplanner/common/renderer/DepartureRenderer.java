/*
 * Builds the rows of a departure list inside a LinearLayout: one row per departure, date separator
 * rows and an empty-state row. A departure row shows a countdown or a clock time measured against
 * the update time given at construction, plus the route and destination as styled text and a
 * transport icon. It can also show a start-stop label, occupancy, four blocks of newline-joined
 * deviation and note text, and a booking. Every method appends to the end of the layout, so rows
 * appear in the order the methods are called.
 */
package no.priteria.routeplanner.common.renderer;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.activity.AbstractDeparturesActivity;
import no.priteria.routeplanner.common.util.ImageLoader;
import no.priteria.routeplanner.model.Booking;
import no.priteria.routeplanner.model.Departure;
import no.priteria.routeplanner.model.Station;

public class DepartureRenderer extends Renderer {
    /**
     * Reference time for every countdown in setDepartureTime; the device clock is not read there.
     */
    private Date lastUpdated;

    public DepartureRenderer(Context context, Date lastUpdated) {
        super(context);
        this.lastUpdated = lastUpdated;
    }


    /**
     * Formats with the date_format string resource in the default locale; a null date falls back
     * to today.
     */
    private String getFormattedDateForListSeparator(Date date) {
        DateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.date_format), Locale.getDefault());
        if (date != null) {
            return dateFormat.format(date);
        } else {
            return dateFormat.format(new Date());
        }
    }

    private void setDepartureTime(TextView timeView, Departure departureItem) {
        // The real-time departure is used when present, and only then is the text given the
        // monitored colour; planned times keep the layout's default colour.
        Date startTime = departureItem.getRealTimeDepartureDate();
        boolean realTime = false;
        if (startTime == null) {
            startTime = departureItem.getDepartureDate();
        } else {
            realTime = true;
        }
        int secondsToDeparture = (int) (startTime.getTime() - lastUpdated.getTime()) / 1000;
        String timeToDepartureText = null;
        // Worked values: 30 s after lastUpdated gives "now", as does any departure already past.
        // 46 to 104 s give 1 minute, and 120 s gives (120 - 45) / 60 + 1 = 2 minutes. 544 s gives
        // 499 / 60 + 1 = 9 minutes. From 545 s on, the clock time from getFormattedTime is shown
        // instead.
        if (secondsToDeparture < 545) {
            if (secondsToDeparture <= 45) {
                timeToDepartureText = context.getString(R.string.now);
            } else {
                timeToDepartureText = context.getString(R.string.trip_selector_heading_min_without_time, (secondsToDeparture - 45) / 60 + 1);
            }
        }
        timeView.setText(timeToDepartureText != null ? timeToDepartureText : getFormattedTime(startTime));
        if (realTime) {
            timeView.setTextColor(context.getResources().getColor(R.color.monitored));
        }
    }

    /**
     * Uses the time_format resource in the default locale; unlike the date separator helper, this
     * method has no fallback for a null date.
     */
    public String getFormattedTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.time_format), Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public void renderDeparture(LayoutInflater inflater, Departure departureItem, Map<String, Station> possibleStartStops,
                                LinearLayout layout, View.OnClickListener departureClickListener, AbstractDeparturesActivity activity) {
        // The row is inflated against the target layout without being attached, so it gets that
        // layout's params; it is attached only at the end, after all content is filled.
        View departure = inflater.inflate(R.layout.view_stop_details_departures, layout, false);
        departure.setOnClickListener(departureClickListener);
        TextView startTime = (TextView) departure.findViewById(R.id.text_departure_time);
        setDepartureTime(startTime, departureItem);

        // Route and destination share one span-styled string. The route prefix [0, route length)
        // gets the line background and line text colour; the rest, including the separating space,
        // gets the destination colour. For route "31" and destination "Airport", the split is at
        // index 2.
        SpannableString routeDestinationText = new SpannableString(departureItem.getRoute() + " " + departureItem.getDestination());
        routeDestinationText.setSpan(new BackgroundColorSpan(activity.getResources().getColor(R.color.line_background)), 0, departureItem.getRoute().length(), 0);
        routeDestinationText.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.departure_line_text)), 0, departureItem.getRoute().length(), 0);
        routeDestinationText.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.departure_destination_text)), departureItem.getRoute().length(), routeDestinationText.length(), 0);
        // A cancelled departure has its whole route and destination text struck through, and its
        // time as well further down.
        if (departureItem.isCancelled()) {
            routeDestinationText.setSpan(new StrikethroughSpan(), 0, routeDestinationText.length(), 0);
        }
        TextView routeDestinationTextView = (TextView) departure.findViewById(R.id.text_route_destination);
        routeDestinationTextView.setText(routeDestinationText);

        ImageView stopTypeImageView = (ImageView) departure.findViewById(R.id.image_transportation_type);
        // A spinner animation is started on the icon view before the view is handed to the image
        // loader. Afterwards, the icon's width and height are both forced to the icon_border_size
        // dimension.
        stopTypeImageView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.spinner));
        ImageLoader.getInstance(activity).displayImage(activity, departureItem.getIconUrl(), stopTypeImageView, true, true, departureItem.isMonitored());
        ViewGroup.LayoutParams params = stopTypeImageView.getLayoutParams();
        params.width = (int) activity.getResources().getDimension(R.dimen.icon_border_size);
        params.height = (int) activity.getResources().getDimension(R.dimen.icon_border_size);
        // Show the departure's stop name when several start stops are possible
        if (possibleStartStops.size() > 1) {
            // The label appears only when the departure's own stop has a different name from the
            // activity's stop; it reads as the lower-cased "from" string, a space and the stop
            // name.
            Station startStop = possibleStartStops.get(departureItem.getStopId());
            if (!startStop.getName().equals(activity.getStopName())) {
                TextView startStopTextView = (TextView) departure.findViewById(R.id.departure_stop_name);
                String translatedFrom = activity.getString(R.string.from);
                startStopTextView.setText(translatedFrom.toLowerCase() + " " + startStop.getName());
                startStopTextView.setVisibility(View.VISIBLE);
            }
        }
        if (departureItem.isCancelled()) {
            // This replaces the time view's paint flags with strike-through alone, rather than
            // adding strike-through to the existing flags.
            startTime.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Occupancy supplies both an icon and a label string. The label is set as the content
        // description on every version, and also as the tooltip on API 26 and later, where
        // setTooltipText exists.
        if (departureItem.getOccupancy() != null) {
            ImageView occupancyIndicatorView = (ImageView) departure.findViewById(R.id.imageview_occupancy_indicator);
            occupancyIndicatorView.setVisibility(View.VISIBLE);
            occupancyIndicatorView.setImageResource(departureItem.getOccupancy().drawableRes);
            final String content = context.getString(departureItem.getOccupancy().labelRes);
            if (Build.VERSION.SDK_INT >= 26) {
                occupancyIndicatorView.setTooltipText(content);
            }
            occupancyIndicatorView.setContentDescription(content);
        }
        // Each text section joins its entries with newlines and adds no trailing newline, so ["A",
        // "B"] gives "A\nB". A null or empty list leaves its row untouched.
        List<String> fromDeviations = departureItem.getFromDeviations();
        if (fromDeviations != null && fromDeviations.size() != 0) {
            StringBuilder fromDeviationsStringBuilder = new StringBuilder();
            for (int i = 0; i < fromDeviations.size(); i++) {
                fromDeviationsStringBuilder.append(fromDeviations.get(i));
                if (i < fromDeviations.size() - 1) {
                    fromDeviationsStringBuilder.append("\n");
                }
            }
            TextView fromDeviationsTextView = (TextView) departure.findViewById(R.id.from_deviation_text);
            fromDeviationsTextView.setText(fromDeviationsStringBuilder);
            View fromDeviationRow = departure.findViewById(R.id.from_deviation_row);
            fromDeviationRow.setVisibility(View.VISIBLE);
        }
        List<String> fromNotes = departureItem.getFromNotes();
        if (fromNotes != null && fromNotes.size() != 0) {
            StringBuilder fromNotesStringBuilder = new StringBuilder();
            for (int i = 0; i < fromNotes.size(); i++) {
                fromNotesStringBuilder.append(fromNotes.get(i));
                if (i < fromNotes.size() - 1) {
                    fromNotesStringBuilder.append("\n");
                }
            }
            TextView fromNotesTextView = (TextView) departure.findViewById(R.id.from_note_text);
            fromNotesTextView.setText(fromNotesStringBuilder);
            View fromNotesRow = departure.findViewById(R.id.from_note_row);
            fromNotesRow.setVisibility(View.VISIBLE);
        }

        // Cancellation and congestion texts are put at the front of the deviations. Congestion is
        // inserted at index 0 after cancellation, so a departure that is both lists congestion,
        // then cancellation, then the supplied deviations.
        List<String> departureDeviations = departureItem.getDeviations();
        if (departureDeviations == null) {
            departureDeviations = new ArrayList<>();
        }
        if (departureItem.isCancelled()) {
            departureDeviations.add(0, activity.getString(R.string.cancellation));
        }
        if (departureItem.isIncongestion()) {
            departureDeviations.add(0, activity.getString(R.string.congestion));
        }
        if (departureDeviations.size() != 0) {
            StringBuilder departureDeviationsStringBuilder = new StringBuilder();
            for (int i = 0; i < departureDeviations.size(); i++) {
                departureDeviationsStringBuilder.append(departureDeviations.get(i));
                if (i < departureDeviations.size() - 1) {
                    departureDeviationsStringBuilder.append("\n");
                }
            }
            TextView deviationTextView = (TextView) departure.findViewById(R.id.deviation_text);
            deviationTextView.setText(departureDeviationsStringBuilder);
            View deviationRow = departure.findViewById(R.id.deviation_row);
            deviationRow.setVisibility(View.VISIBLE);
        }
        List<String> notes = departureItem.getNotes();
        if (notes != null && notes.size() != 0) {
            StringBuilder notesStringBuilder = new StringBuilder();
            for (int i = 0; i < notes.size(); i++) {
                notesStringBuilder.append(notes.get(i));
                if (i < notes.size() - 1) {
                    notesStringBuilder.append("\n");
                }
            }
            TextView notesTextView = (TextView) departure.findViewById(R.id.note_text);
            notesTextView.setText(notesStringBuilder);
            View deviationRow = departure.findViewById(R.id.note_row);
            deviationRow.setVisibility(View.VISIBLE);
        }

        Booking booking = departureItem.getBooking();
        if(booking != null) {
            // The booking layout is inflated from the stub only when a booking exists;
            // BookingRender then colours its text and makes the inflated view open the booking
            // sheet when tapped.
            ViewStub bookingStub = (ViewStub) departure.findViewById(R.id.booking_stub);
            View inflated = bookingStub.inflate();
            BookingRender.renderBooking(inflated, booking, activity.getSupportFragmentManager());
        }

        layout.addView(departure);
    }

    public void renderDepartureDate(LayoutInflater inflater, Date date, LinearLayout layout) {
        View dateItem = inflater.inflate(R.layout.list_date_section, layout, false);
        String dateStr = getFormattedDateForListSeparator(date);
        TextView dateTextView = (TextView) dateItem.findViewById(R.id.time_date);
        dateTextView.setText(dateStr);
        layout.addView(dateItem);
    }

    public void renderNoDeparture(LayoutInflater inflater, LinearLayout layout) {
        View noDepartures = inflater.inflate(R.layout.view_no_departures, layout, false);
        layout.addView(noDepartures);
    }
}
