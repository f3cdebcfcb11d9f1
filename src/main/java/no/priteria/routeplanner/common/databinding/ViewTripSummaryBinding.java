/*
 * Gives typed access to a trip summary header: a LinearLayout root holding a RelativeLayout replan
 * container, an advanced-options row, a chevron ImageButton and from and to texts. The inflate
 * overloads build view_trip_summary and pass its root to bind. bind checks the five children in
 * order and throws naming the first one missing, so a returned binding has no null fields.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ViewTripSummaryBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RelativeLayout routeReplanButton;

  public final LinearLayout tripHeaderAdvancedOptions;

  public final ImageButton tripHeaderChevron;

  public final TextView tripHeaderFrom;

  public final TextView tripHeaderTo;

  private ViewTripSummaryBinding(LinearLayout rootView,
      RelativeLayout routeReplanButton,
      LinearLayout tripHeaderAdvancedOptions,
      ImageButton tripHeaderChevron, TextView tripHeaderFrom,
      TextView tripHeaderTo) {
    this.rootView = rootView;
    this.routeReplanButton = routeReplanButton;
    this.tripHeaderAdvancedOptions = tripHeaderAdvancedOptions;
    this.tripHeaderChevron = tripHeaderChevron;
    this.tripHeaderFrom = tripHeaderFrom;
    this.tripHeaderTo = tripHeaderTo;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewTripSummaryBinding inflate(LayoutInflater inflater) {
    // A null parent and false give a detached header with no parent layout params.
    return inflate(inflater, null, false);
  }

  public static ViewTripSummaryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind gets the header root, not the parent. The addView below attaches
    // it and throws NullPointerException when attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.view_trip_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewTripSummaryBinding bind(View rootView) {
    int id;
    // The first failed lookup breaks out with id still set. For example, a missing
    // trip_header_chevron stops bind before trip_header_from and trip_header_to are checked.
    missingId: {
      id = R.id.route_replan_button;
      // The lookup result is cast to RelativeLayout on assignment, so a view of another class
      // under route_replan_button throws ClassCastException rather than the missing-view error.
      RelativeLayout routeReplanButton = ViewBindings.findChildViewById(rootView, id);
      if (routeReplanButton == null) {
        break missingId;
      }

      id = R.id.trip_header_advanced_options;
      LinearLayout tripHeaderAdvancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (tripHeaderAdvancedOptions == null) {
        break missingId;
      }

      id = R.id.trip_header_chevron;
      ImageButton tripHeaderChevron = ViewBindings.findChildViewById(rootView, id);
      if (tripHeaderChevron == null) {
        break missingId;
      }

      id = R.id.trip_header_from;
      TextView tripHeaderFrom = ViewBindings.findChildViewById(rootView, id);
      if (tripHeaderFrom == null) {
        break missingId;
      }

      id = R.id.trip_header_to;
      TextView tripHeaderTo = ViewBindings.findChildViewById(rootView, id);
      if (tripHeaderTo == null) {
        break missingId;
      }

      // Reached only when all five children were found. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ViewTripSummaryBinding((LinearLayout) rootView, routeReplanButton,
          tripHeaderAdvancedOptions, tripHeaderChevron, tripHeaderFrom, tripHeaderTo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
