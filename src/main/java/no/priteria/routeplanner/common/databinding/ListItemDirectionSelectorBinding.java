/*
 * Binds the direction-selector list item, whose root is a RelativeLayout holding three text views.
 * The inflate overloads create the view and hand its root to bind. bind looks up the lines, number
 * and title views in that order and throws on the first one missing. An instance exists only when
 * all three were found, so the fields can be used without null checks.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ListItemDirectionSelectorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView directionSelectorStationLines;

  @NonNull
  public final TextView directionSelectorStationNumber;

  @NonNull
  public final TextView directionSelectorStationTitle;

  /**
   * Private; bind is the only caller and passes it only views it has already found.
   */
  private ListItemDirectionSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView directionSelectorStationLines,
      @NonNull TextView directionSelectorStationNumber,
      @NonNull TextView directionSelectorStationTitle) {
    this.rootView = rootView;
    this.directionSelectorStationLines = directionSelectorStationLines;
    this.directionSelectorStationNumber = directionSelectorStationNumber;
    this.directionSelectorStationTitle = directionSelectorStationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDirectionSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, or addView throws.
   */
  @NonNull
  public static ListItemDirectionSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout root, not the parent, comes back for bind to
    // search.
    View root = inflater.inflate(R.layout.list_item_direction_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDirectionSelectorBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Lookups run in the order lines, number, title, and the first null ends the block. Example:
    // if the number view is absent, id equals R.id.direction_selector_station_number, the title
    // lookup never runs, and that name appears in the exception.
    missingId: {
      id = R.id.direction_selector_station_lines;
      TextView directionSelectorStationLines = ViewBindings.findChildViewById(rootView, id);
      if (directionSelectorStationLines == null) {
        break missingId;
      }

      id = R.id.direction_selector_station_number;
      TextView directionSelectorStationNumber = ViewBindings.findChildViewById(rootView, id);
      if (directionSelectorStationNumber == null) {
        break missingId;
      }

      id = R.id.direction_selector_station_title;
      TextView directionSelectorStationTitle = ViewBindings.findChildViewById(rootView, id);
      if (directionSelectorStationTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout without a check; another root type throws
      // ClassCastException.
      return new ListItemDirectionSelectorBinding((RelativeLayout) rootView,
          directionSelectorStationLines, directionSelectorStationNumber,
          directionSelectorStationTitle);
    }
    // The message carries the full resource name of the id that failed, not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
