/*
 * Binds one point row of a route detail list. The LinearLayout root holds name, time and realtime
 * texts, a notes container, a separator view and a transportation-type container. bind looks up
 * all six children by id in a fixed order and constructs the binding only when every lookup
 * succeeds. The first failure ends the search and becomes the exception message. Both inflate
 * overloads pass through bind, and the private constructor is only called from there, so a binding
 * never holds a null field.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ViewRouteDetailPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView routeDetailPointName;

  @NonNull
  public final LinearLayout routeDetailPointNotes;

  @NonNull
  public final TextView routeDetailPointRealtime;

  @NonNull
  public final TextView routeDetailPointTime;

  @NonNull
  public final View stopDetailsSeparator;

  /**
   * Here the container is a child found by id, unlike ViewNoteBinding, where a field of the same
   * name is the root itself.
   */
  @NonNull
  public final LinearLayout tripPointTransportationTypeContainer;

  private ViewRouteDetailPointBinding(@NonNull LinearLayout rootView,
      @NonNull TextView routeDetailPointName, @NonNull LinearLayout routeDetailPointNotes,
      @NonNull TextView routeDetailPointRealtime, @NonNull TextView routeDetailPointTime,
      @NonNull View stopDetailsSeparator,
      @NonNull LinearLayout tripPointTransportationTypeContainer) {
    this.rootView = rootView;
    this.routeDetailPointName = routeDetailPointName;
    this.routeDetailPointNotes = routeDetailPointNotes;
    this.routeDetailPointRealtime = routeDetailPointRealtime;
    this.routeDetailPointTime = routeDetailPointTime;
    this.stopDetailsSeparator = stopDetailsSeparator;
    this.tripPointTransportationTypeContainer = tripPointTransportationTypeContainer;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ViewRouteDetailPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRouteDetailPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; a parent only supplies layout parameters, and
    // attachToParent controls the addView call.
    View root = inflater.inflate(R.layout.view_route_detail_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRouteDetailPointBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Checks run in the order name, notes, realtime, time, separator, container. A layout
      // missing both time and separator reports route_detail_point_time, because that check comes
      // first.
      id = R.id.route_detail_point_name;
      TextView routeDetailPointName = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailPointName == null) {
        break missingId;
      }

      id = R.id.route_detail_point_notes;
      // findChildViewById is generic, so each result takes the declared variable type. A child
      // with this id but a different class fails here with ClassCastException instead of reaching
      // the missing-view message.
      LinearLayout routeDetailPointNotes = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailPointNotes == null) {
        break missingId;
      }

      id = R.id.route_detail_point_realtime;
      TextView routeDetailPointRealtime = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailPointRealtime == null) {
        break missingId;
      }

      id = R.id.route_detail_point_time;
      TextView routeDetailPointTime = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailPointTime == null) {
        break missingId;
      }

      id = R.id.stop_details_separator;
      View stopDetailsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (stopDetailsSeparator == null) {
        break missingId;
      }

      id = R.id.trip_point_transportation_type_container;
      LinearLayout tripPointTransportationTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (tripPointTransportationTypeContainer == null) {
        break missingId;
      }

      return new ViewRouteDetailPointBinding((LinearLayout) rootView, routeDetailPointName,
          routeDetailPointNotes, routeDetailPointRealtime, routeDetailPointTime,
          stopDetailsSeparator, tripPointTransportationTypeContainer);
    }
    // This is reached only through a break. getResourceName gives the full package:type/entry name
    // of the last id assigned, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
