/*
 * Binds the map_infowindow_bus layout: a LinearLayout root with a bus icon, an occupancy indicator
 * with its own row, and three text views for details, last update and line destination. inflate
 * expands the layout and passes the root to bind. bind resolves all six children by id in a fixed
 * order. It either returns a binding whose fields are all set or throws a NullPointerException
 * naming the first id it failed to find.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * A view binding class for layout map_infowindow_bus.xml.
 */
public final class MapInfowindowBusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageviewMapInfowindowBusIcon;

  /**
   * Typed as AppCompatImageView rather than ImageView, so a plain ImageView found under this id
   * fails its assignment in bind with a ClassCastException.
   */
  @NonNull
  public final AppCompatImageView imageviewOccupancyIndicator;

  @NonNull
  public final LinearLayout occupancyRow;

  @NonNull
  public final TextView textviewMapInfowindowBusDetails;

  @NonNull
  public final TextView textviewMapInfowindowBusLastUpdated;

  @NonNull
  public final TextView textviewMapInfowindowBusLineDestination;

  /**
   * Only bind calls this, after checking each view for null, so no field of a constructed binding
   * is null.
   */
  private MapInfowindowBusBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageviewMapInfowindowBusIcon,
      @NonNull AppCompatImageView imageviewOccupancyIndicator, @NonNull LinearLayout occupancyRow,
      @NonNull TextView textviewMapInfowindowBusDetails,
      @NonNull TextView textviewMapInfowindowBusLastUpdated,
      @NonNull TextView textviewMapInfowindowBusLineDestination) {
    this.rootView = rootView;
    this.imageviewMapInfowindowBusIcon = imageviewMapInfowindowBusIcon;
    this.imageviewOccupancyIndicator = imageviewOccupancyIndicator;
    this.occupancyRow = occupancyRow;
    this.textviewMapInfowindowBusDetails = textviewMapInfowindowBusDetails;
    this.textviewMapInfowindowBusLastUpdated = textviewMapInfowindowBusLastUpdated;
    this.textviewMapInfowindowBusLineDestination = textviewMapInfowindowBusLineDestination;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapInfowindowBusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are dropped and the root is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapInfowindowBusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the layout params right for that parent.
    // Attaching is left to the explicit addView, so one path serves both choices.
    View root = inflater.inflate(R.layout.map_infowindow_bus, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfowindowBusBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the first view that could not be found.
    int id;
    missingId: {
      // Each step writes id before searching, so when a search returns null the id left in place
      // is exactly the one reported after the block.
      id = R.id.imageview_map_infowindow_bus_icon;
      ImageView imageviewMapInfowindowBusIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageviewMapInfowindowBusIcon == null) {
        break missingId;
      }

      id = R.id.imageview_occupancy_indicator;
      AppCompatImageView imageviewOccupancyIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageviewOccupancyIndicator == null) {
        break missingId;
      }

      id = R.id.occupancy_row;
      LinearLayout occupancyRow = ViewBindings.findChildViewById(rootView, id);
      if (occupancyRow == null) {
        break missingId;
      }

      id = R.id.textview_map_infowindow_bus_details;
      TextView textviewMapInfowindowBusDetails = ViewBindings.findChildViewById(rootView, id);
      if (textviewMapInfowindowBusDetails == null) {
        break missingId;
      }

      id = R.id.textview_map_infowindow_bus_last_updated;
      TextView textviewMapInfowindowBusLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (textviewMapInfowindowBusLastUpdated == null) {
        break missingId;
      }

      id = R.id.textview_map_infowindow_bus_line_destination;
      TextView textviewMapInfowindowBusLineDestination = ViewBindings.findChildViewById(rootView, id);
      if (textviewMapInfowindowBusLineDestination == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a LinearLayout raises ClassCastException
      // only after all six lookups pass.
      return new MapInfowindowBusBinding((LinearLayout) rootView, imageviewMapInfowindowBusIcon,
          imageviewOccupancyIndicator, occupancyRow, textviewMapInfowindowBusDetails,
          textviewMapInfowindowBusLastUpdated, textviewMapInfowindowBusLineDestination);
    }
    // getResourceName yields the full name, such as one ending in ":id/occupancy_row", so the
    // failure points at the layout entry rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
