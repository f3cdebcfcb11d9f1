/*
 * Renders the detail screen of one trip. The header shows an icon, route and destination, the
 * date, and a summary of travel time, stop count and transporter. Each route point gets a row with
 * times, station name and a notes area. The first point row flagged as a new hierarchy item is
 * kept in fromView, and renderRouteInfo posts a scroll toward that row, so points must be rendered
 * before that posted scroll runs. A point's notes come from the point data plus cancellation,
 * congestion and boarding rules, with any booking appended after them.
 */
package no.priteria.routeplanner.common.renderer;

import helpers.StringBuilderUtil;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.activity.RouteDetailsActivity;
import no.priteria.routeplanner.common.listener.onclick.ShowBusStopActivityClickListener;
import no.priteria.routeplanner.common.util.DimensionUtil;
import no.priteria.routeplanner.common.util.ImageLoader;
import no.priteria.routeplanner.model.Booking;
import no.priteria.routeplanner.model.Note;
import no.priteria.routeplanner.model.RouteDetailPoint;
import no.priteria.routeplanner.model.RouteDetailResult;

public class RouteDetailRenderer extends Renderer {
    protected ImageLoader imageLoader;
    /**
     * The first route point view rendered with newHierarchyItem set; it is assigned at most once
     * per renderer and is read by the scroll posted in renderRouteInfo.
     */
    private View fromView;

    public RouteDetailRenderer(Context context) {
        super(context);
        fromView = null;
        this.imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Produces the type, a space, the formatted towards text and a trailing ", ".
     */
    private String getRouteInformation(String type, String destinationName) {
        return StringBuilderUtil.builderWith(type, " ")
                .append(String.format(context.getString(R.string.towards_stop), destinationName))
                .append(", ").toString();
    }

    private String getTravelTransporterString(String transporterName) {
        return String.format(context.getString(R.string.route_transporter), transporterName);
    }

    /**
     * Any count of one or less takes the singular word, so 0 also reads as "stop". A count of 3
     * gives " 3 stops. ", with a leading space and a trailing ". " so it fits between the other
     * metadata parts.
     */
    private String getTravelStopsString(int stops) {
        if (stops > 1) {
            return " " + stops + " " + context.getString(R.string.stops) + ". ";
        }
        return " " + stops + " " + context.getString(R.string.stop) + ". ";
    }

    /**
     * From 60 minutes on, the value is split into hours and remaining minutes, and the plural form
     * is chosen by the hour count. For example, 135 gives 2 hours and 15 minutes; 59 and below use
     * the plain minutes string.
     */
    private String getTravelTimeString(int minutesOfTravelTime) {
        if (minutesOfTravelTime > 59) {
            int hours = minutesOfTravelTime / 60;
            int minutes = minutesOfTravelTime % 60;
            return context.getResources().getQuantityString(R.plurals.trip_travel_time_x_hours_and_y_min, hours, hours, minutes);
        } else {
            return String.format(context.getString(R.string.trip_travel_time_min), minutesOfTravelTime);
        }
    }

    /**
     * Notes inside a point row use a transparent container with 8 px padding on the left, right
     * and bottom, and non-situation notes take the note_info colour. renderNote differs in colour
     * and inflates without a parent.
     */
    private void renderPointNote(Note pointNote, LinearLayout detailPointLayout) {
        View noteView = LayoutInflater.from(context).inflate(R.layout.view_note, detailPointLayout, false);
        TextView textView = noteView.findViewById(R.id.view_note_text);
        textView.setText(pointNote.getText());
        LinearLayout linearLayout = noteView.findViewById(R.id.trip_point_transportation_type_container);
        linearLayout.setBackgroundColor(0);
        linearLayout.setPadding(8, 0, 8, 8);
        // The type check ignores case, so "SITUATION" also gets the warning icon and colour; every
        // other type, including null, gets the info icon.
        if ("situation".equalsIgnoreCase(pointNote.getType())) {
            noteView.findViewById(R.id.view_note_warn_icon).setVisibility(View.VISIBLE);
            textView.setTextColor(context.getResources().getColor(R.color.note_warn));
        } else {
            noteView.findViewById(R.id.view_note_info_icon).setVisibility(View.VISIBLE);
            textView.setTextColor(context.getResources().getColor(R.color.note_info));
        }
        detailPointLayout.addView(noteView);
    }

    public String getFormattedDate(Date date) {
        if (date != null) {
            return DateFormat.format(context.getString(R.string.date_format), date).toString();
        } else {
            return DateFormat.format(context.getString(R.string.date_format), new Date()).toString(); // fall back to the current date
        }
    }

    /**
     * Formats with the time_format pattern in the default locale; a null date shows the current
     * time.
     */
    public String getFormattedTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.time_format), Locale.getDefault());
        if (date != null) {
            return simpleDateFormat.format(date);
        } else {
            return simpleDateFormat.format(new Date());
        }
    }

    public void renderBooking(AppCompatActivity activity, LinearLayout detailPointLayout, Booking booking) {
        // Inflated with no parent, so the layout params come from detailPointLayout when the view
        // is added. The left padding becomes 16 dp and the bottom 4 dp, both converted to pixels;
        // the top and right padding are kept.
        View bookingInflated = View.inflate(detailPointLayout.getContext(), R.layout.booking_item, null);

        BookingRender.renderBooking(bookingInflated, booking ,activity.getSupportFragmentManager());
        bookingInflated.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_note_background));
        bookingInflated.setPadding(
                DimensionUtil.convertDpToPx(16),
                bookingInflated.getPaddingTop(),
                bookingInflated.getPaddingRight(),
                DimensionUtil.convertDpToPx(4));
        detailPointLayout.addView(bookingInflated);
    }

    public void renderNote(LayoutInflater inflater, LinearLayout detailPointLayout, Note pointNote) {
        View noteView = inflater.inflate(R.layout.view_note, null);
        TextView textView = noteView.findViewById(R.id.view_note_text);
        textView.setText(pointNote.getText());
        if ("situation".equalsIgnoreCase(pointNote.getType())) {
            noteView.findViewById(R.id.view_note_warn_icon).setVisibility(View.VISIBLE);
            textView.setTextColor(context.getResources().getColor(R.color.note_warn));
        } else {
            noteView.findViewById(R.id.view_note_info_icon).setVisibility(View.VISIBLE);
            textView.setTextColor(context.getResources().getColor(R.color.main_note_text));
        }
        detailPointLayout.addView(noteView);
    }

    public void renderRouteDetailPoint(AppCompatActivity activity, LayoutInflater inflater, LinearLayout detailPointLayout, RouteDetailPoint routeDetailPoint, boolean newHierarchyItem, boolean lastPoint, ShowBusStopActivityClickListener showBusStopDetailsListener) {
        // Each point gets a fresh row whose click goes to the given stop listener. The planned
        // time is always shown; when a real-time value exists, it is shown as well and the planned
        // time is struck through, adding to the existing paint flags.
        View routeDetailPointView = inflater.inflate(R.layout.view_route_detail_point, null);
        routeDetailPointView.setOnClickListener(showBusStopDetailsListener);
        TextView routeDetailPointTimeView = routeDetailPointView.findViewById(R.id.route_detail_point_time);
        routeDetailPointTimeView.setText(getFormattedTime(routeDetailPoint.getDate()));
        TextView routeDetailPointRealTimeView = routeDetailPointView.findViewById(R.id.route_detail_point_realtime);
        if (routeDetailPoint.getRealtimeDate() != null) {
            routeDetailPointRealTimeView.setText(getFormattedTime(routeDetailPoint.getRealtimeDate()));
            routeDetailPointRealTimeView.setVisibility(View.VISIBLE);
            int paintFlags = routeDetailPointTimeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
            routeDetailPointTimeView.setPaintFlags(paintFlags);
        }
        TextView routeDetailPointNameView = routeDetailPointView.findViewById(R.id.route_detail_point_name);
        routeDetailPointNameView.setText(routeDetailPoint.getStationName());
        // New hierarchy items are drawn at 20 sp bold for the time, real-time and name; only the
        // first one this renderer sees becomes the scroll target.
        if (newHierarchyItem) {
            routeDetailPointRealTimeView.setTextSize(20);
            routeDetailPointRealTimeView.setTypeface(null, Typeface.BOLD);
            routeDetailPointTimeView.setTextSize(20);
            routeDetailPointTimeView.setTypeface(null, Typeface.BOLD);
            routeDetailPointNameView.setTextSize(20);
            routeDetailPointNameView.setTypeface(null, Typeface.BOLD);
            if (fromView == null) {
                fromView = routeDetailPointView;
            }
        }
        List<Note> routeDetailPointNotes = routeDetailPoint.getRoutePointNotes();
        if (routeDetailPointNotes == null) {
            routeDetailPointNotes = new ArrayList<>();
        }
        // Cancellation and congestion notes are inserted at the front, so congestion comes first
        // when both apply. A cancelled point also has its name and time struck through.
        if (routeDetailPoint.isCancelled()) {
            routeDetailPointNameView.setPaintFlags(routeDetailPointNameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            routeDetailPointTimeView.setPaintFlags(routeDetailPointTimeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            routeDetailPointNotes.add(0, new Note(context.getString(R.string.cancellation), "situation"));
        }
        if (routeDetailPoint.isCongested()) {
            routeDetailPointNotes.add(0, new Note(context.getString(R.string.congestion), "situation"));
        }

        // On every point except the last, a missing departure date adds a no-boarding note;
        // otherwise a missing arrival date adds a no-alighting note. With both dates missing, only
        // no-boarding appears, and these notes go at the end of the list.
        if (!lastPoint) {
            if (routeDetailPoint.getDepartureDate() == null) {
                routeDetailPointNotes.add(new Note(context.getString(R.string.no_boarding), "note"));
            } else if (routeDetailPoint.getArrivalDate() == null) {
                routeDetailPointNotes.add(new Note(context.getString(R.string.no_alighting), "note"));
            }
        }

        // The notes container is filled only when there are notes or a booking; notes are added in
        // list order, and the booking comes after them.
        if (!routeDetailPointNotes.isEmpty() || routeDetailPoint.getBooking() != null) {
            LinearLayout layout = routeDetailPointView.findViewById(R.id.route_detail_point_notes);

            for (Note note : routeDetailPointNotes) {
                renderPointNote(note, layout);
            }
            if(routeDetailPoint.getBooking() != null) {
                renderBooking(activity, layout, routeDetailPoint.getBooking());
            }
        }
        detailPointLayout.addView(routeDetailPointView);
    }

    public void renderRouteInfo(RouteDetailsActivity activity, RouteDetailResult resultToBeShown) {
        ImageView detailsTypeImage = activity.findViewById(R.id.route_details_type_image);
        imageLoader.displayImage(activity, resultToBeShown.getTransportIcon(), detailsTypeImage);

        TextView detailsRoute = activity.findViewById(R.id.route_details_route);
        detailsRoute.setText(getRouteInformation(resultToBeShown.getRoutename(), resultToBeShown.getDestination()));

        TextView detailsDate = activity.findViewById(R.id.route_details_date);
        detailsDate.setText(getFormattedDate(resultToBeShown.getDeparture()));

        // Whole minutes are taken on each timestamp before subtracting. For example, 10:00:59 to
        // 10:02:00 gives 2 minutes, not 1. A missing time gives 0.
        int minutes = (resultToBeShown.getArrival() == null || resultToBeShown.getDeparture() == null) ? 0
                : (int) ((resultToBeShown.getArrival().getTime() / 60000) - (resultToBeShown.getDeparture().getTime() / 60000));

        // The metadata line concatenates travel time, stop count and transporter text; the stop
        // count is the number of route detail points in the result.
        TextView detailsMetadataTextView = activity.findViewById(R.id.route_detail_metadata);
        detailsMetadataTextView.setText(getTravelTimeString(minutes) + getTravelStopsString(resultToBeShown.getRouteDetailPoints().size()) + getTravelTransporterString(resultToBeShown.getFareProductCategory()));

        final ScrollView scrollView = activity.findViewById(R.id.view_route_detail_scroll_view);
        View headerLayout = activity.findViewById(R.id.route_details_header);
        headerLayout.setVisibility(View.VISIBLE);

        // Posting runs the scroll after the current pass, when the views normally have measured
        // bounds. The target is bottom minus 1.5 heights, which is half a row above the row's top:
        // bottom 900 and height 100 give 750 for a row starting at 800. These values are in the
        // coordinates of fromView's parent, and nothing scrolls if no point was flagged.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (fromView != null) {
                    scrollView.scrollTo(0, fromView.getBottom() - Math.round(fromView.getHeight() * 1.5f));
                }
            }
        });
    }


}
