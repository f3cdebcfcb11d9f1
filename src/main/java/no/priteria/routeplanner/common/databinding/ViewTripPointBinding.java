/*
 * Gives typed access to one trip point layout: a ConstraintLayout root with a separator image, a
 * text, a duration label and a transport-type image. inflate builds view_trip_point and hands the
 * root to bind. bind finds the four children in a fixed order and throws on the first absent one.
 * The private constructor is reached only after all four are found.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ViewTripPointBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView tripPointSeparator;

  public final TextView tripPointText;

  public final TextView tripPointTransportationDurationLabel;

  public final ImageView tripPointTransportationTypeImage;

  /**
   * Two ImageViews and two TextViews are passed by position, so swapping same-typed arguments
   * compiles but binds the wrong views.
   */
  private ViewTripPointBinding(ConstraintLayout rootView,
      ImageView tripPointSeparator, TextView tripPointText,
      TextView tripPointTransportationDurationLabel,
      ImageView tripPointTransportationTypeImage) {
    this.rootView = rootView;
    this.tripPointSeparator = tripPointSeparator;
    this.tripPointText = tripPointText;
    this.tripPointTransportationDurationLabel = tripPointTransportationDurationLabel;
    this.tripPointTransportationTypeImage = tripPointTransportationTypeImage;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewTripPointBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewTripPointBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching, so the returned root is the ConstraintLayout itself even
    // when a parent is given. addView then attaches it if asked, and throws NullPointerException
    // if that parent is null.
    View root = inflater.inflate(R.layout.view_trip_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewTripPointBinding bind(View rootView) {
    int id;
    missingId: {
      // If trip_point_separator is found but trip_point_text is not, id is left at
      // R.id.trip_point_text and the error names that view. Later views are not checked.
      id = R.id.trip_point_separator;
      ImageView tripPointSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tripPointSeparator == null) {
        break missingId;
      }

      id = R.id.trip_point_text;
      TextView tripPointText = ViewBindings.findChildViewById(rootView, id);
      if (tripPointText == null) {
        break missingId;
      }

      id = R.id.trip_point_transportation_duration_label;
      TextView tripPointTransportationDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tripPointTransportationDurationLabel == null) {
        break missingId;
      }

      id = R.id.trip_point_transportation_type_image;
      ImageView tripPointTransportationTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (tripPointTransportationTypeImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ViewTripPointBinding((ConstraintLayout) rootView, tripPointSeparator, tripPointText,
          tripPointTransportationDurationLabel, tripPointTransportationTypeImage);
    }
    // The id still set from the failed lookup is mapped back to its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
