/*
 * Binds the saved trip-search list item: a RelativeLayout root with two station names, three icons
 * and a search-options container. inflate creates the view and passes it to bind, which checks
 * each required child in a fixed order and throws on the first absent one. The root doubles as
 * favoriteItemRelativeLayout, so getRoot and that field return the same view.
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

public final class ListItemFavoriteTripsearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView arrivalStationName;

  @NonNull
  public final TextView departureStationName;

  /**
   * Holds the root itself, not a nested layout.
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
   * A LinearLayout container rather than a single view.
   */
  @NonNull
  public final LinearLayout searchOptionsLayout;

  /**
   * Private; instances come only from bind once all six lookups have succeeded.
   */
  private ListItemFavoriteTripsearchBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView arrivalStationName, @NonNull TextView departureStationName,
      @NonNull RelativeLayout favoriteItemRelativeLayout, @NonNull ImageView iconDelete,
      @NonNull ImageView iconImageView, @NonNull ImageView iconReorder,
      @NonNull LinearLayout searchOptionsLayout) {
    this.rootView = rootView;
    this.arrivalStationName = arrivalStationName;
    this.departureStationName = departureStationName;
    this.favoriteItemRelativeLayout = favoriteItemRelativeLayout;
    this.iconDelete = iconDelete;
    this.iconImageView = iconImageView;
    this.iconReorder = iconReorder;
    this.searchOptionsLayout = searchOptionsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFavoriteTripsearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static ListItemFavoriteTripsearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the call returns the item's root, which bind needs to search, not
    // the parent.
    View root = inflater.inflate(R.layout.list_item_favorite_tripsearch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFavoriteTripsearchBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Each null lookup exits this block with id naming that view. Example: if icon_image_view is
    // absent, the reorder and search-options lookups are skipped and the exception reports
    // icon_image_view.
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

      // Cast rather than looked up, so id keeps the departure-name id until the next assignment. A
      // wrong root type throws ClassCastException here.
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

      id = R.id.search_options_layout;
      LinearLayout searchOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchOptionsLayout == null) {
        break missingId;
      }

      // rootView and favoriteItemRelativeLayout receive the same reference.
      return new ListItemFavoriteTripsearchBinding((RelativeLayout) rootView, arrivalStationName,
          departureStationName, favoriteItemRelativeLayout, iconDelete, iconImageView, iconReorder,
          searchOptionsLayout);
    }
    // The message reports the resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
