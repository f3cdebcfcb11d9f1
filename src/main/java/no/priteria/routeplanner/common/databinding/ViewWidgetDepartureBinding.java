/*
 * Binds the view_widget_departure layout, whose RelativeLayout root holds a stop name, a route
 * destination and a departure time as TextViews and two ImageViews for a deviation note and a
 * transportation type. Inflating goes through bind, which finds the five children by id in
 * declaration order and throws a NullPointerException naming the first absent one. The root is
 * exposed twice, as getRoot() and as viewWidgetDeparture, and both refer to the same object.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ViewWidgetDepartureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView departureStopName;

  @NonNull
  public final ImageView imageDeviationNote;

  @NonNull
  public final ImageView imageTransportationType;

  @NonNull
  public final TextView textDepartureTime;

  @NonNull
  public final TextView textRouteDestination;

  /**
   * Same object as rootView; it is filled from the root by a cast, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout viewWidgetDeparture;

  private ViewWidgetDepartureBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView departureStopName, @NonNull ImageView imageDeviationNote,
      @NonNull ImageView imageTransportationType, @NonNull TextView textDepartureTime,
      @NonNull TextView textRouteDestination, @NonNull RelativeLayout viewWidgetDeparture) {
    this.rootView = rootView;
    this.departureStopName = departureStopName;
    this.imageDeviationNote = imageDeviationNote;
    this.imageTransportationType = imageTransportationType;
    this.textDepartureTime = textDepartureTime;
    this.textRouteDestination = textRouteDestination;
    this.viewWidgetDeparture = viewWidgetDeparture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWidgetDepartureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, leaving the caller to place getRoot() in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWidgetDepartureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent generate layout params without adding the view;
    // attaching then happens only on request, and requesting it with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.view_widget_departure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWidgetDepartureBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means a break carries the missing view's id out of the block;
    // e.g. if image_deviation_note is absent, departure_stop_name passes, the second check breaks,
    // and image_transportation_type and later ids are never looked up.
    missingId: {
      id = R.id.departure_stop_name;
      TextView departureStopName = ViewBindings.findChildViewById(rootView, id);
      if (departureStopName == null) {
        break missingId;
      }

      id = R.id.image_deviation_note;
      ImageView imageDeviationNote = ViewBindings.findChildViewById(rootView, id);
      if (imageDeviationNote == null) {
        break missingId;
      }

      id = R.id.image_transportation_type;
      ImageView imageTransportationType = ViewBindings.findChildViewById(rootView, id);
      if (imageTransportationType == null) {
        break missingId;
      }

      id = R.id.text_departure_time;
      TextView textDepartureTime = ViewBindings.findChildViewById(rootView, id);
      if (textDepartureTime == null) {
        break missingId;
      }

      id = R.id.text_route_destination;
      TextView textRouteDestination = ViewBindings.findChildViewById(rootView, id);
      if (textRouteDestination == null) {
        break missingId;
      }

      // No lookup is needed for this view because it is the root itself; the cast fails with
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout viewWidgetDeparture = (RelativeLayout) rootView;

      // Both the rootView and viewWidgetDeparture arguments are the same view, so changes through
      // either field affect one object.
      return new ViewWidgetDepartureBinding((RelativeLayout) rootView, departureStopName,
          imageDeviationNote, imageTransportationType, textDepartureTime, textRouteDestination,
          viewWidgetDeparture);
    }
    // id was assigned by the step that broke out, so the message names exactly the first missing
    // child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
