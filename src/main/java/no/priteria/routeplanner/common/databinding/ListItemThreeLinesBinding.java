/*
 * Connects code to the views of the list_item_three_lines layout: a LinearLayout root holding
 * three image views, five text views and a nested LinearLayout. Both inflate overloads expand the
 * layout and hand the root to bind. bind looks up each required child by id and builds the binding
 * only when every lookup succeeds. Otherwise it throws a NullPointerException naming the missing
 * id. Callers then read the public fields directly and use getRoot to place the row in a parent.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * A view binding class for layout list_item_three_lines.xml.
 */
public final class ListItemThreeLinesBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed through getRoot already typed as LinearLayout so callers
   * need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageBooking;

  @NonNull
  public final ImageView imageNote;

  @NonNull
  public final ImageView imageWarning;

  @NonNull
  public final TextView tripAltHeaderPrice;

  @NonNull
  public final TextView tripAltNumChanges;

  @NonNull
  public final TextView tripAltPrice;

  @NonNull
  public final TextView tripAltStart;

  @NonNull
  public final TextView tripAltTravelDuration;

  @NonNull
  public final LinearLayout tripPointsColumn;

  /**
   * Private so that instances come only from bind, which passes views it has already checked for
   * null; every public field is therefore non-null for the life of the binding.
   */
  private ListItemThreeLinesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageBooking, @NonNull ImageView imageNote, @NonNull ImageView imageWarning,
      @NonNull TextView tripAltHeaderPrice, @NonNull TextView tripAltNumChanges, @NonNull
      TextView tripAltPrice, @NonNull TextView tripAltStart, @NonNull TextView tripAltTravelDuration,
      @NonNull LinearLayout tripPointsColumn) {
    this.rootView = rootView;
    this.imageBooking = imageBooking;
    this.imageNote = imageNote;
    this.imageWarning = imageWarning;
    this.tripAltHeaderPrice = tripAltHeaderPrice;
    this.tripAltNumChanges = tripAltNumChanges;
    this.tripAltPrice = tripAltPrice;
    this.tripAltStart = tripAltStart;
    this.tripAltTravelDuration = tripAltTravelDuration;
    this.tripPointsColumn = tripPointsColumn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemThreeLinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemThreeLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params for
    // that parent without adding it; any add is done separately below. With a null parent the
    // root's layout_ attributes are not turned into layout params.
    View root = inflater.inflate(R.layout.list_item_three_lines, parent, false);
    // A true attachToParent needs a non-null parent, since parent.addView on null throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemThreeLinesBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the first view that could not be found.
    int id;
    missingId: {
      id = R.id.image_booking;
      // Lookups run in alphabetical order of the ids, so when several views are missing the
      // exception names the earliest one: with both image_note and trip_alt_price absent, the
      // message names image_note.
      ImageView imageBooking = ViewBindings.findChildViewById(rootView, id);
      if (imageBooking == null) {
        break missingId;
      }

      id = R.id.image_note;
      ImageView imageNote = ViewBindings.findChildViewById(rootView, id);
      if (imageNote == null) {
        break missingId;
      }

      id = R.id.image_warning;
      ImageView imageWarning = ViewBindings.findChildViewById(rootView, id);
      if (imageWarning == null) {
        break missingId;
      }

      id = R.id.trip_alt_header_price;
      TextView tripAltHeaderPrice = ViewBindings.findChildViewById(rootView, id);
      if (tripAltHeaderPrice == null) {
        break missingId;
      }

      id = R.id.trip_alt_num_changes;
      TextView tripAltNumChanges = ViewBindings.findChildViewById(rootView, id);
      if (tripAltNumChanges == null) {
        break missingId;
      }

      id = R.id.trip_alt_price;
      TextView tripAltPrice = ViewBindings.findChildViewById(rootView, id);
      if (tripAltPrice == null) {
        break missingId;
      }

      id = R.id.trip_alt_start;
      TextView tripAltStart = ViewBindings.findChildViewById(rootView, id);
      if (tripAltStart == null) {
        break missingId;
      }

      id = R.id.trip_alt_travel_duration;
      TextView tripAltTravelDuration = ViewBindings.findChildViewById(rootView, id);
      if (tripAltTravelDuration == null) {
        break missingId;
      }

      id = R.id.trip_points_column;
      LinearLayout tripPointsColumn = ViewBindings.findChildViewById(rootView, id);
      if (tripPointsColumn == null) {
        break missingId;
      }

      // The root is cast only after all nine children are found, so a root that is not a
      // LinearLayout fails here with ClassCastException rather than the missing-view message.
      return new ListItemThreeLinesBinding((LinearLayout) rootView, imageBooking, imageNote,
          imageWarning, tripAltHeaderPrice, tripAltNumChanges, tripAltPrice, tripAltStart,
          tripAltTravelDuration, tripPointsColumn);
    }
    // getResourceName turns the int id into its full "package:id/name" form, so the message ends
    // in something like ":id/image_note" instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
