/*
 * Binds the widget_favourite_stop layout, a RelativeLayout root holding a header, a departure
 * list, a progress bar, a reload button and four TextViews for station, stops and lines, a
 * full-size message and the last update time. inflate always funnels into bind, which treats the
 * root itself as widgetDeparture and then looks up eight children by id in a fixed order. The
 * first child it cannot find stops the process with a NullPointerException naming that id, so a
 * constructed binding always has every field filled. rootView and widgetDeparture refer to the
 * same view.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class WidgetFavouriteStopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root view under a second name, filled by casting the root rather than by searching for an
   * id.
   */
  @NonNull
  public final RelativeLayout widgetDeparture;

  /**
   * A RelativeLayout inside the root, resolved by id and distinct from the root.
   */
  @NonNull
  public final RelativeLayout widgetDepartureHeader;

  @NonNull
  public final ListView widgetDepartureList;

  @NonNull
  public final ProgressBar widgetDepartureProgress;

  @NonNull
  public final ImageButton widgetDepartureReload;

  @NonNull
  public final TextView widgetDepartureStation;

  @NonNull
  public final TextView widgetDepartureStopsLines;

  @NonNull
  public final TextView widgetFullSizeMsg;

  @NonNull
  public final TextView widgetTextLastUpdated;

  /**
   * Private, so instances come only from bind after all eight lookups have succeeded.
   */
  private WidgetFavouriteStopBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout widgetDeparture, @NonNull RelativeLayout widgetDepartureHeader,
      @NonNull ListView widgetDepartureList, @NonNull ProgressBar widgetDepartureProgress,
      @NonNull ImageButton widgetDepartureReload, @NonNull TextView widgetDepartureStation,
      @NonNull TextView widgetDepartureStopsLines, @NonNull TextView widgetFullSizeMsg,
      @NonNull TextView widgetTextLastUpdated) {
    this.rootView = rootView;
    this.widgetDeparture = widgetDeparture;
    this.widgetDepartureHeader = widgetDepartureHeader;
    this.widgetDepartureList = widgetDepartureList;
    this.widgetDepartureProgress = widgetDepartureProgress;
    this.widgetDepartureReload = widgetDepartureReload;
    this.widgetDepartureStation = widgetDepartureStation;
    this.widgetDepartureStopsLines = widgetDepartureStopsLines;
    this.widgetFullSizeMsg = widgetFullSizeMsg;
    this.widgetTextLastUpdated = widgetTextLastUpdated;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFavouriteStopBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, no layout params from a container, and nothing is attached
    // until the caller does it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFavouriteStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; the parent only shapes layout params, and the manual
    // addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.widget_favourite_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFavouriteStopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Done first and without an id, so a non-RelativeLayout root throws ClassCastException
      // before any child is searched, and a failure here never reaches the missing-id message.
      RelativeLayout widgetDeparture = (RelativeLayout) rootView;

      // From here on each step records its id before searching, so a break always leaves id set to
      // the view just found missing.
      id = R.id.widget_departure_header;
      RelativeLayout widgetDepartureHeader = ViewBindings.findChildViewById(rootView, id);
      if (widgetDepartureHeader == null) {
        break missingId;
      }

      // The list is looked up only after the header was found; with no header, the block breaks at
      // the check above and reports widget_departure_header even if later views are also absent.
      id = R.id.widget_departure_list;
      ListView widgetDepartureList = ViewBindings.findChildViewById(rootView, id);
      if (widgetDepartureList == null) {
        break missingId;
      }

      id = R.id.widget_departure_progress;
      ProgressBar widgetDepartureProgress = ViewBindings.findChildViewById(rootView, id);
      if (widgetDepartureProgress == null) {
        break missingId;
      }

      id = R.id.widget_departure_reload;
      ImageButton widgetDepartureReload = ViewBindings.findChildViewById(rootView, id);
      if (widgetDepartureReload == null) {
        break missingId;
      }

      id = R.id.widget_departure_station;
      TextView widgetDepartureStation = ViewBindings.findChildViewById(rootView, id);
      if (widgetDepartureStation == null) {
        break missingId;
      }

      id = R.id.widget_departure_stops_lines;
      TextView widgetDepartureStopsLines = ViewBindings.findChildViewById(rootView, id);
      if (widgetDepartureStopsLines == null) {
        break missingId;
      }

      // If only widget_full_size_msg is missing, six lookups pass, this one breaks, and
      // widget_text_last_updated is never searched.
      id = R.id.widget_full_size_msg;
      TextView widgetFullSizeMsg = ViewBindings.findChildViewById(rootView, id);
      if (widgetFullSizeMsg == null) {
        break missingId;
      }

      id = R.id.widget_text_last_updated;
      TextView widgetTextLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextLastUpdated == null) {
        break missingId;
      }

      // The cast root is passed as both rootView and widgetDeparture, so the two fields hold the
      // same view.
      return new WidgetFavouriteStopBinding((RelativeLayout) rootView, widgetDeparture,
          widgetDepartureHeader, widgetDepartureList, widgetDepartureProgress,
          widgetDepartureReload, widgetDepartureStation, widgetDepartureStopsLines, widgetFullSizeMsg,
          widgetTextLastUpdated);
    }
    // Reached only by a break, so id names the first of the eight lookups that returned null, in
    // declaration order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
