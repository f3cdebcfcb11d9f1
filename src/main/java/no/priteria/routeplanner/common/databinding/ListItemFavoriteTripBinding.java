/*
 * Binds the favorite-trip list item: a RelativeLayout root holding station names, a departure
 * time, three icons and a trip symbol container. The inflate overloads create the view and pass
 * its root to bind. bind resolves the children in a fixed order and throws on the first one
 * missing, so every field of a returned instance is set. The root also appears as
 * favoriteItemRelativeLayout.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ListItemFavoriteTripBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView arrivalStationName;

  @NonNull
  public final TextView departureStationName;

  @NonNull
  public final TextView departureTimeText;

  /**
   * Same object as rootView; obtained by a cast in bind, not by id.
   */
  @NonNull
  public final RelativeLayout favoriteItemRelativeLayout;

  @NonNull
  public final ImageView iconDelete;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final ImageView iconReorder;

  /**
   * A LinearLayout container, as opposed to a single text or image view.
   */
  @NonNull
  public final LinearLayout tripSymbolLayout;

  /**
   * Private; bind is the only caller and passes it only views that were found.
   */
  private ListItemFavoriteTripBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView arrivalStationName, @NonNull TextView departureStationName,
      @NonNull TextView departureTimeText, @NonNull RelativeLayout favoriteItemRelativeLayout,
      @NonNull ImageView iconDelete, @NonNull ImageView iconImageView,
      @NonNull ImageView iconReorder, @NonNull LinearLayout tripSymbolLayout) {
    this.rootView = rootView;
    this.arrivalStationName = arrivalStationName;
    this.departureStationName = departureStationName;
    this.departureTimeText = departureTimeText;
    this.favoriteItemRelativeLayout = favoriteItemRelativeLayout;
    this.iconDelete = iconDelete;
    this.iconImageView = iconImageView;
    this.iconReorder = iconReorder;
    this.tripSymbolLayout = tripSymbolLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFavoriteTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Setting attachToParent to true with a null parent makes addView throw.
   */
  @NonNull
  public static ListItemFavoriteTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the item root that bind searches, with layout
    // parameters from parent when given.
    View root = inflater.inflate(R.layout.list_item_favorite_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFavoriteTripBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Order of checks: arrival, departure name, departure time, then the three icons, then the
    // symbol layout; the first null breaks out. Example: if departure_time_text is absent, id
    // equals R.id.departure_time_text, none of the icon or symbol lookups run, and that name is
    // reported.
    missingId: {
      id = R.id.arrival_station_name;
      TextView arrivalStationName = ViewBindings.findChildViewById(rootView, id);
      if (arrivalStationName == null) {
        break missingId;
      }

      id = R.id.departure_station_name;
      TextView departureStationName = ViewBindings.findChildViewById(rootView, id);
      if (departureStationName == null) {
        break missingId;
      }

      id = R.id.departure_time_text;
      TextView departureTimeText = ViewBindings.findChildViewById(rootView, id);
      if (departureTimeText == null) {
        break missingId;
      }

      // This cast sits between lookups but does not touch id. A failure in a later lookup still
      // reports that later id, and a root of the wrong type throws ClassCastException here rather
      // than the missing-view exception.
      RelativeLayout favoriteItemRelativeLayout = (RelativeLayout) rootView;

      id = R.id.icon_delete;
      ImageView iconDelete = ViewBindings.findChildViewById(rootView, id);
      if (iconDelete == null) {
        break missingId;
      }

      id = R.id.icon_image_view;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.icon_reorder;
      ImageView iconReorder = ViewBindings.findChildViewById(rootView, id);
      if (iconReorder == null) {
        break missingId;
      }

      // Looked up last, so it is reported only when every earlier view is present.
      id = R.id.trip_symbol_layout;
      LinearLayout tripSymbolLayout = ViewBindings.findChildViewById(rootView, id);
      if (tripSymbolLayout == null) {
        break missingId;
      }

      // The root is passed both as rootView and as favoriteItemRelativeLayout; the two fields hold
      // the same reference.
      return new ListItemFavoriteTripBinding((RelativeLayout) rootView, arrivalStationName,
          departureStationName, departureTimeText, favoriteItemRelativeLayout, iconDelete,
          iconImageView, iconReorder, tripSymbolLayout);
    }
    // The exception message uses the resource name of whichever id failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
