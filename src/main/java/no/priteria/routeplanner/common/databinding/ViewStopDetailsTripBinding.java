/*
 * Gives typed access to the views of a stop-details trip layout: station names, planned and
 * realtime times, warning, deviation and note rows with their texts, a booking ViewStub, an icon
 * bar and a transport-type image. The inflate overloads build view_stop_details_trip and pass its
 * root to bind. bind looks up all 28 child views in a fixed order and stops at the first one it
 * cannot find. Only after every lookup succeeds does bind call the private constructor, so each
 * public field of a returned instance refers to a view found under the root.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.renderer.TripPointIconBar;

import androidx.viewbinding.ViewBinding;

public final class ViewStopDetailsTripBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is the same view that was passed to bind,
   * narrowed to LinearLayout.
   */
  private final LinearLayout rootView;

  public final TextView arrivalStationName;

  /**
   * Refers to the stub as found at bind time. Inflating a ViewStub replaces it in its parent, so
   * this reference never becomes the inflated content.
   */
  public final ViewStub bookingStub;

  /**
   * The warning, deviation and note containers are bound as LinearLayouts, separate from the
   * matching text fields, so a row's container and its text are two distinct references.
   */
  public final LinearLayout cancelledWarningRow;

  public final LinearLayout congestionWarningRow;

  public final TextView departureStationName;

  public final LinearLayout deviationRow;

  public final TextView deviationText;

  public final LinearLayout fromDeviationRow;

  public final TextView fromDeviationText;

  public final LinearLayout fromNoteRow;

  public final TextView fromNoteText;

  public final LinearLayout noteRow;

  public final TextView noteText;

  public final TextView plannedArrivalTime;

  public final TextView plannedDepartureTime;

  public final TextView realtimeArrivalTime;

  public final TextView realtimeDepartureTime;

  public final TextView showRouteDetails;

  public final LinearLayout stopDetailsHeadlineLayout;

  public final TripPointIconBar stopDetailsIconBar;

  public final LinearLayout toDeviationRow;

  public final TextView toDeviationText;

  public final LinearLayout toNoteRow;

  public final TextView toNoteText;

  public final TextView traveltime;

  public final TextView tripPointLineDestination;

  public final ImageView tripPointTransportationTypeImage;

  public final TextView waitingtime;

  /**
   * Arguments are positional, and most share the type TextView or LinearLayout. Reordering
   * parameters here or in bind's call still compiles but wires fields to the wrong views, so the
   * order must match the call in bind.
   */
  private ViewStopDetailsTripBinding(LinearLayout rootView,
      TextView arrivalStationName, ViewStub bookingStub,
      LinearLayout cancelledWarningRow, LinearLayout congestionWarningRow,
      TextView departureStationName, LinearLayout deviationRow,
      TextView deviationText, LinearLayout fromDeviationRow,
      TextView fromDeviationText, LinearLayout fromNoteRow,
      TextView fromNoteText, LinearLayout noteRow, TextView noteText,
      TextView plannedArrivalTime, TextView plannedDepartureTime,
      TextView realtimeArrivalTime, TextView realtimeDepartureTime,
      TextView showRouteDetails, LinearLayout stopDetailsHeadlineLayout,
      TripPointIconBar stopDetailsIconBar, LinearLayout toDeviationRow,
      TextView toDeviationText, LinearLayout toNoteRow,
      TextView toNoteText, TextView traveltime,
      TextView tripPointLineDestination,
      ImageView tripPointTransportationTypeImage, TextView waitingtime) {
    this.rootView = rootView;
    this.arrivalStationName = arrivalStationName;
    this.bookingStub = bookingStub;
    this.cancelledWarningRow = cancelledWarningRow;
    this.congestionWarningRow = congestionWarningRow;
    this.departureStationName = departureStationName;
    this.deviationRow = deviationRow;
    this.deviationText = deviationText;
    this.fromDeviationRow = fromDeviationRow;
    this.fromDeviationText = fromDeviationText;
    this.fromNoteRow = fromNoteRow;
    this.fromNoteText = fromNoteText;
    this.noteRow = noteRow;
    this.noteText = noteText;
    this.plannedArrivalTime = plannedArrivalTime;
    this.plannedDepartureTime = plannedDepartureTime;
    this.realtimeArrivalTime = realtimeArrivalTime;
    this.realtimeDepartureTime = realtimeDepartureTime;
    this.showRouteDetails = showRouteDetails;
    this.stopDetailsHeadlineLayout = stopDetailsHeadlineLayout;
    this.stopDetailsIconBar = stopDetailsIconBar;
    this.toDeviationRow = toDeviationRow;
    this.toDeviationText = toDeviationText;
    this.toNoteRow = toNoteRow;
    this.toNoteText = toNoteText;
    this.traveltime = traveltime;
    this.tripPointLineDestination = tripPointLineDestination;
    this.tripPointTransportationTypeImage = tripPointTransportationTypeImage;
    this.waitingtime = waitingtime;
  }

  /**
   * Returns the stored root already typed as LinearLayout, so callers need no cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewStopDetailsTripBinding inflate(LayoutInflater inflater) {
    // Without a parent the root is built with no parent layout params and is not attached; the
    // caller adds it later if needed.
    return inflate(inflater, null, false);
  }

  public static ViewStopDetailsTripBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. When attaching, LayoutInflater would return the parent rather
    // than the inflated root, so the addView below does the attaching and bind still receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.view_stop_details_trip, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewStopDetailsTripBinding bind(View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the id whose
    // lookup failed, for use in the error message.
    int id;
    missingId: {
      // Lookups run in this order and the first null ends the block. If both booking_stub and
      // note_text were missing, only booking_stub would be named in the error.
      id = R.id.arrival_station_name;
      TextView arrivalStationName = ViewBindings.findChildViewById(rootView, id);
      if (arrivalStationName == null) {
        break missingId;
      }

      id = R.id.booking_stub;
      // Once the stub has been inflated it has removed itself from its parent, so binding that
      // hierarchy again fails at this step.
      ViewStub bookingStub = ViewBindings.findChildViewById(rootView, id);
      if (bookingStub == null) {
        break missingId;
      }

      id = R.id.cancelled_warning_row;
      LinearLayout cancelledWarningRow = ViewBindings.findChildViewById(rootView, id);
      if (cancelledWarningRow == null) {
        break missingId;
      }

      id = R.id.congestion_warning_row;
      LinearLayout congestionWarningRow = ViewBindings.findChildViewById(rootView, id);
      if (congestionWarningRow == null) {
        break missingId;
      }

      id = R.id.departure_station_name;
      TextView departureStationName = ViewBindings.findChildViewById(rootView, id);
      if (departureStationName == null) {
        break missingId;
      }

      id = R.id.deviation_row;
      LinearLayout deviationRow = ViewBindings.findChildViewById(rootView, id);
      if (deviationRow == null) {
        break missingId;
      }

      id = R.id.deviation_text;
      TextView deviationText = ViewBindings.findChildViewById(rootView, id);
      if (deviationText == null) {
        break missingId;
      }

      id = R.id.from_deviation_row;
      LinearLayout fromDeviationRow = ViewBindings.findChildViewById(rootView, id);
      if (fromDeviationRow == null) {
        break missingId;
      }

      id = R.id.from_deviation_text;
      TextView fromDeviationText = ViewBindings.findChildViewById(rootView, id);
      if (fromDeviationText == null) {
        break missingId;
      }

      id = R.id.from_note_row;
      LinearLayout fromNoteRow = ViewBindings.findChildViewById(rootView, id);
      if (fromNoteRow == null) {
        break missingId;
      }

      id = R.id.from_note_text;
      TextView fromNoteText = ViewBindings.findChildViewById(rootView, id);
      if (fromNoteText == null) {
        break missingId;
      }

      id = R.id.note_row;
      LinearLayout noteRow = ViewBindings.findChildViewById(rootView, id);
      if (noteRow == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.planned_arrival_time;
      TextView plannedArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (plannedArrivalTime == null) {
        break missingId;
      }

      id = R.id.planned_departure_time;
      TextView plannedDepartureTime = ViewBindings.findChildViewById(rootView, id);
      if (plannedDepartureTime == null) {
        break missingId;
      }

      id = R.id.realtime_arrival_time;
      TextView realtimeArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (realtimeArrivalTime == null) {
        break missingId;
      }

      id = R.id.realtime_departure_time;
      TextView realtimeDepartureTime = ViewBindings.findChildViewById(rootView, id);
      if (realtimeDepartureTime == null) {
        break missingId;
      }

      id = R.id.show_route_details;
      TextView showRouteDetails = ViewBindings.findChildViewById(rootView, id);
      if (showRouteDetails == null) {
        break missingId;
      }

      id = R.id.stop_details_headline_layout;
      LinearLayout stopDetailsHeadlineLayout = ViewBindings.findChildViewById(rootView, id);
      if (stopDetailsHeadlineLayout == null) {
        break missingId;
      }

      id = R.id.stop_details_icon_bar;
      // The generic lookup is cast to TripPointIconBar on assignment, so a view of another class
      // under stop_details_icon_bar throws ClassCastException rather than reaching the null check.
      TripPointIconBar stopDetailsIconBar = ViewBindings.findChildViewById(rootView, id);
      if (stopDetailsIconBar == null) {
        break missingId;
      }

      id = R.id.to_deviation_row;
      LinearLayout toDeviationRow = ViewBindings.findChildViewById(rootView, id);
      if (toDeviationRow == null) {
        break missingId;
      }

      id = R.id.to_deviation_text;
      TextView toDeviationText = ViewBindings.findChildViewById(rootView, id);
      if (toDeviationText == null) {
        break missingId;
      }

      id = R.id.to_note_row;
      LinearLayout toNoteRow = ViewBindings.findChildViewById(rootView, id);
      if (toNoteRow == null) {
        break missingId;
      }

      id = R.id.to_note_text;
      TextView toNoteText = ViewBindings.findChildViewById(rootView, id);
      if (toNoteText == null) {
        break missingId;
      }

      id = R.id.traveltime;
      TextView traveltime = ViewBindings.findChildViewById(rootView, id);
      if (traveltime == null) {
        break missingId;
      }

      id = R.id.trip_point_line_destination;
      TextView tripPointLineDestination = ViewBindings.findChildViewById(rootView, id);
      if (tripPointLineDestination == null) {
        break missingId;
      }

      // This id name is also bound by ViewTripPointBinding. The search covers only views under
      // this root, so the two layouts do not pick up each other's views.
      id = R.id.trip_point_transportation_type_image;
      ImageView tripPointTransportationTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (tripPointTransportationTypeImage == null) {
        break missingId;
      }

      // This is the last lookup, so a failure here means all 27 earlier views were found.
      id = R.id.waitingtime;
      TextView waitingtime = ViewBindings.findChildViewById(rootView, id);
      if (waitingtime == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ViewStopDetailsTripBinding((LinearLayout) rootView, arrivalStationName, bookingStub,
          cancelledWarningRow, congestionWarningRow, departureStationName, deviationRow,
          deviationText, fromDeviationRow, fromDeviationText, fromNoteRow, fromNoteText, noteRow,
          noteText, plannedArrivalTime, plannedDepartureTime, realtimeArrivalTime,
          realtimeDepartureTime, showRouteDetails, stopDetailsHeadlineLayout, stopDetailsIconBar,
          toDeviationRow, toDeviationText, toNoteRow, toNoteText, traveltime, tripPointLineDestination,
          tripPointTransportationTypeImage, waitingtime);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message names the missing view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a layout lacking any required id fails at bind time rather than later, when a
    // null field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
