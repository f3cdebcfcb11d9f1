/*
 * Fills one trip-leg row view from a TripPoint and writes the "last updated" label, using string,
 * plural and color resources from the Context held by Renderer. renderTripPoint runs top to bottom
 * over the row: line icon and line/direction text, planned and realtime times, station names,
 * travel time, waiting time before the next leg, cancellation and congestion rows, the deviation
 * and note lists, and finally an optional booking section. Rows are only ever switched to visible
 * here, never back to hidden, apart from the travel time label and the route details button. The
 * view's starting state therefore decides what is shown when data is absent.
 */
package no.priteria.routeplanner.common.renderer;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.util.ImageLoader;
import no.priteria.routeplanner.model.Booking;
import no.priteria.routeplanner.model.TripPoint;

/**
 * Shares the Context field with Renderer, and uses that Context for every resource lookup and for
 * ImageLoader.getInstance.
 */
public class TripRenderer extends Renderer {

    /**
     * Taken once in the constructor from ImageLoader.getInstance and reused for every line icon
     * that renderTripPoint draws.
     */
    private ImageLoader imageLoader;

    public TripRenderer(Context context) {
        super(context);
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Formats with the time_format resource pattern in the default locale; a null date falls back
     * to the current time rather than returning null.
     */
    private String getFormatedDateForLastUpdated(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.time_format), Locale.getDefault());

        if (date != null) {
            return sdf.format(date);
        } else {
            return sdf.format(new Date());
        }
    }

    /**
     * Same pattern and null fallback as above, so a missing time would print the current time;
     * renderTripPoint only calls it after a non-null check.
     */
    private String getFormattedTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.time_format), Locale.getDefault());

        if (date != null) {
            return sdf.format(date);
        } else {
            return sdf.format(new Date());
        }
    }

    /**
     * Always stamps the current time, not the time the data was fetched, and parses the formatted
     * resource string as HTML so its markup is rendered; the view must be a TextView or the cast
     * throws.
     */
    public void renderLastUpdated(View refreshResultTime) {
        ((TextView) refreshResultTime).setText(Html.fromHtml(context.getString(R.string.last_updated, getFormatedDateForLastUpdated(new Date()))));
        refreshResultTime.setVisibility(View.VISIBLE);
    }

    /**
     * nextTripPoint may be null for the last leg, in which case no waiting time is shown.
     */
    public void renderTripPoint(Fragment fragment, View tripView, TripPoint tripPoint, TripPoint nextTripPoint) {
        TripPointIconBar iconBar = tripView.findViewById(R.id.stop_details_icon_bar);
        iconBar.setTripPoint(tripPoint);

        TextView direction = tripView.findViewById(R.id.trip_point_line_destination);

        ImageView smallLineIcon = tripView.findViewById(R.id.trip_point_transportation_type_image);
        // The last argument passes the leg's monitored flag to the image loader along with the
        // inverse icon URL.
        imageLoader.displayImage(context, tripPoint.getInverseIconUrl(), smallLineIcon, true, true, tripPoint.isMonitored());

        String transportationType = tripPoint.getTransportationType();
        // The literal "Gange" marks a leg rendered with the walk string and walk background, and
        // it is checked again further down to pick walking-specific texts.
        if ("Gange".equals(transportationType)) {
            direction.setText(R.string.walk);
            direction.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.line_walk_background, null));
        } else {
            // The text is the line number, a space, then the localized "towards" phrase. Spans are
            // indexed by the line number's length, so with line number "31" characters 0 to 2 get
            // the line background and line color, and the destination color starts at the space.
            SpannableString departureDetailsString = new SpannableString(tripPoint.getLineNo() + " " + context.getString(R.string.towards_stop, tripPoint.getDirection()));
            departureDetailsString.setSpan(new BackgroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.line_background, null)), 0, tripPoint.getLineNo().length(), 0);
            departureDetailsString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.departure_line_text, null)), 0, tripPoint.getLineNo().length(), 0);
            departureDetailsString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.departure_destination_text, null)), tripPoint.getLineNo().length(), departureDetailsString.length(), 0);

            if (tripPoint.isCanceled()) {
                // A cancelled leg strikes through the whole line and direction text, in addition
                // to the row-wide strike-through applied near the end.
                departureDetailsString.setSpan(new StrikethroughSpan(), 0, departureDetailsString.length(), 0);
            }

            direction.setText(departureDetailsString);
        }

        TextView plannedDepartureTime = tripView.findViewById(R.id.planned_departure_time);
        TextView plannedArrivalTime = tripView.findViewById(R.id.planned_arrival_time);

        if (tripPoint.getDepartureDate() != null) {
            plannedDepartureTime.setText(getFormattedTime(tripPoint.getDepartureDate()));
            plannedDepartureTime.setVisibility(View.VISIBLE);
        }

        if (tripPoint.getArrivalDate() != null) {
            plannedArrivalTime.setText(getFormattedTime(tripPoint.getArrivalDate()));
            plannedArrivalTime.setVisibility(View.VISIBLE);
        }

        // When a realtime departure exists, it is shown and the planned time is struck through by
        // ORing the flag into the existing paint flags, so both times stay visible.
        if (tripPoint.getRealtimeDepartureDate() != null) {
            TextView realtimeDepartureTime = tripView.findViewById(R.id.realtime_departure_time);
            realtimeDepartureTime.setText(getFormattedTime(tripPoint.getRealtimeDepartureDate()));
            realtimeDepartureTime.setVisibility(View.VISIBLE);
            plannedDepartureTime.setPaintFlags(plannedDepartureTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (tripPoint.getRealtimeArrivalDate() != null) {
            TextView realtimeArrivalTime = tripView.findViewById(R.id.realtime_arrival_time);
            realtimeArrivalTime.setText(getFormattedTime(tripPoint.getRealtimeArrivalDate()));
            realtimeArrivalTime.setVisibility(View.VISIBLE);
            plannedArrivalTime.setPaintFlags(plannedArrivalTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        TextView pointName = tripView.findViewById(R.id.departure_station_name);
        pointName.setText(tripPoint.getPointName());

        TextView pointDestinationName = tripView.findViewById(R.id.arrival_station_name);
        pointDestinationName.setText(tripPoint.getPointDestinationName());

        Date start = tripPoint.getDepartureDate();
        Date end = tripPoint.getArrivalDate();

        // Each timestamp is floored to whole minutes before subtracting, so 10:00:59 to 10:01:01
        // counts as 1 minute, while 10:00:01 to 10:00:59 counts as 0. A missing date gives 0.
        int travelTimeMinutes = (start == null || end == null) ? 0 : (int) ((end.getTime() / 60000) - (start.getTime() / 60000));

        TextView travelTime = tripView.findViewById(R.id.traveltime);
        // Visibility is decided only by whether both dates exist; the branches below may hide it
        // again, but never show it.
        travelTime.setVisibility(start != null && end != null ? View.VISIBLE : View.GONE);
        // Above 59 minutes the value is split into hours and remainder: 135 gives 2 hours and 15
        // min, while 120 gives exactly 2 and uses the hours-only plural. The hour count selects
        // the plural form.
        if (travelTimeMinutes > 59) {
            int travelTimeHours = travelTimeMinutes / 60;
            travelTimeMinutes %= 60;

            if ("Gange".equals(transportationType)) {
                if (travelTimeMinutes != 0) {
                    travelTime.setText(context.getResources().getQuantityString(R.plurals.trip_walking_time_x_hours_and_y_min, travelTimeHours, travelTimeHours, travelTimeMinutes));
                } else {
                    travelTime.setText(context.getResources().getQuantityString(R.plurals.trip_walking_time_x_hours, travelTimeHours, travelTimeHours));
                }
            } else {
                if (travelTimeMinutes != 0) {
                    travelTime.setText(context.getResources().getQuantityString(R.plurals.trip_travel_time_x_hours_and_y_min, travelTimeHours, travelTimeHours, travelTimeMinutes));
                } else {
                    travelTime.setText(context.getResources().getQuantityString(R.plurals.trip_travel_time_x_hours, travelTimeHours, travelTimeHours));
                }
            }
        } else if (travelTimeMinutes >= 1) {
            if ("Gange".equals(transportationType)) {
                travelTime.setText(context.getString(R.string.trip_walking_time_min, travelTimeMinutes));
            } else {
                travelTime.setText(context.getString(R.string.trip_travel_time_min, travelTimeMinutes));
            }
        } else {
            if ("Gange".equals(transportationType)) {
                travelTime.setVisibility(View.GONE);
            } else {
                travelTime.setText(context.getString(R.string.trip_travel_time_lt_1_min));
            }
        }

        // Walking legs have no route details to open, so the button is hidden for them.
        if ("Gange".equals(transportationType)) {
            tripView.findViewById(R.id.show_route_details).setVisibility(View.GONE);
        }

        // Waiting time comes from the following leg and is shown on this row only when that leg is
        // not walking and the wait is positive. It is split like travel time, so 75 gives 1 hour
        // and 15 min.
        if (nextTripPoint != null && !"Gange".equals(nextTripPoint.getTransportationType())) {
            int waitingTimeMinutes = nextTripPoint.getWaitingTime();
            if (waitingTimeMinutes > 0) {
                TextView waitTime = tripView.findViewById(R.id.waitingtime);
                if (waitingTimeMinutes > 59) {
                    int waitingTimeHours = waitingTimeMinutes / 60;
                    waitingTimeMinutes %= 60;
                    if (waitingTimeMinutes != 0) {
                        waitTime.setText(context.getResources().getQuantityString(R.plurals.wait_for_x_hours_and_y_min, waitingTimeHours, waitingTimeHours, waitingTimeMinutes));
                    } else {
                        waitTime.setText(context.getResources().getQuantityString(R.plurals.wait_for_x_hours, waitingTimeHours, waitingTimeHours));
                    }
                } else {
                    waitTime.setText(context.getString(R.string.wait_for_x_min, waitingTimeMinutes));
                }
                waitTime.setVisibility(View.VISIBLE);
            }
        }

        // Cancellation sets the paint flags of these five labels to strike-through alone rather
        // than ORing it in, so any other flags they had are replaced. The planned-time labels are
        // looked up again by id.
        if (tripPoint.isCanceled()) {
            tripView.findViewById(R.id.cancelled_warning_row).setVisibility(View.VISIBLE);

            ((TextView) tripView.findViewById(R.id.planned_departure_time)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) tripView.findViewById(R.id.departure_station_name)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) tripView.findViewById(R.id.planned_arrival_time)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) tripView.findViewById(R.id.arrival_station_name)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) tripView.findViewById(R.id.traveltime)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (tripPoint.isIncongested()) {
            tripView.findViewById(R.id.congestion_warning_row).setVisibility(View.VISIBLE);
        }

        // Each list of deviations or notes below is joined with newlines between entries and no
        // trailing newline. Its row is shown only when the list is non-null and non-empty.
        List<String> fromDeviations = tripPoint.getFromDeviations();
        if (fromDeviations != null && fromDeviations.size() != 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < fromDeviations.size(); i++) {
                sb.append(fromDeviations.get(i));
                if (i < (fromDeviations.size() - 1)) {
                    sb.append("\n");
                }
            }

            ((TextView) tripView.findViewById(R.id.from_deviation_text)).setText(sb);
            tripView.findViewById(R.id.from_deviation_row).setVisibility(View.VISIBLE);
        }

        List<String> fromNotes = tripPoint.getFromNotes();
        if (fromNotes != null && fromNotes.size() != 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < fromNotes.size(); i++) {
                sb.append(fromNotes.get(i));
                if (i < (fromNotes.size() - 1)) {
                    sb.append("\n");
                }
            }

            ((TextView) tripView.findViewById(R.id.from_note_text)).setText(sb);
            tripView.findViewById(R.id.from_note_row).setVisibility(View.VISIBLE);
        }

        List<String> toDeviations = tripPoint.getToDeviations();
        if (toDeviations != null && toDeviations.size() != 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < toDeviations.size(); i++) {
                sb.append(toDeviations.get(i));
                if (i < (toDeviations.size() - 1)) {
                    sb.append("\n");
                }
            }

            ((TextView) tripView.findViewById(R.id.to_deviation_text)).setText(sb);
            tripView.findViewById(R.id.to_deviation_row).setVisibility(View.VISIBLE);
        }

        List<String> toNotes = tripPoint.getToNotes();
        if (toNotes != null && toNotes.size() != 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < toNotes.size(); i++) {
                sb.append(toNotes.get(i));
                if (i < (toNotes.size() - 1)) {
                    sb.append("\n");
                }
            }

            ((TextView) tripView.findViewById(R.id.to_note_text)).setText(sb);
            tripView.findViewById(R.id.to_note_row).setVisibility(View.VISIBLE);
        }


        List<String> deviations = tripPoint.getDeviations();
        if (deviations != null && deviations.size() != 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < deviations.size(); i++) {
                sb.append(deviations.get(i));
                if (i < (deviations.size() - 1)) {
                    sb.append("\n");
                }
            }

            ((TextView) tripView.findViewById(R.id.deviation_text)).setText(sb);
            tripView.findViewById(R.id.deviation_row).setVisibility(View.VISIBLE);
        }

        // For a walking leg whose origin and destination names are equal, a "find correct
        // destination" note is appended to the list returned by getNotes. It is skipped when
        // already present, and this happens before the list is joined. This step needs getNotes to
        // be non-null and getPointName to be non-null for such legs.
        List<String> notes = tripPoint.getNotes();
        if ("Gange".equals(tripPoint.getTransportationType()) && tripPoint.getPointName().equals(tripPoint.getPointDestinationName())) {
            String correctDestinationNote = context.getString(R.string.find_correct_destination);
            if (!notes.contains(correctDestinationNote)) {
                notes.add(correctDestinationNote);
            }
        }

        if (notes != null && notes.size() != 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < notes.size(); i++) {
                sb.append(notes.get(i));
                if (i < (notes.size() - 1)) {
                    sb.append("\n");
                }
            }

            ((TextView) tripView.findViewById(R.id.note_text)).setText(sb);
            tripView.findViewById(R.id.note_row).setVisibility(View.VISIBLE);
        }

        // A ViewStub can be inflated only once, after which it leaves the hierarchy. The booking
        // section is inflated here, then filled by BookingRender using the hosting activity's
        // fragment manager, which requireActivity throws for if the fragment is detached.
        Booking booking = tripPoint.getBooking();
        if (booking != null) {
            BookingRender.renderBooking(((ViewStub) tripView.findViewById(R.id.booking_stub)).inflate(), booking, fragment.requireActivity().getSupportFragmentManager());
        }
    }

}
