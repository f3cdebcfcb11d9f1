/*
 * Binds the view_tripmap_marker layout, a LinearLayout root holding departure time, line name and
 * stop name TextViews plus a transport ImageView. Both inflate overloads end in bind, which
 * resolves the four children by id in a fixed order and stops at the first one absent. The binding
 * object is built only once every lookup succeeds, so its public fields are never null.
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

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ViewTripmapMarkerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView departureTime;

  @NonNull
  public final TextView lineName;

  @NonNull
  public final TextView stopName;

  @NonNull
  public final ImageView transportIcon;

  private ViewTripmapMarkerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView departureTime, @NonNull TextView lineName, @NonNull TextView stopName,
      @NonNull ImageView transportIcon) {
    this.rootView = rootView;
    this.departureTime = departureTime;
    this.lineName = lineName;
    this.stopName = stopName;
    this.transportIcon = transportIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTripmapMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent; the returned root has no container layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTripmapMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; the parent, if given, only shapes layout
    // params, and attachToParent true requires a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.view_tripmap_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTripmapMarkerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that, when a lookup returns null and breaks out, the
    // code after the block knows which view was missing; e.g. a layout lacking transport_icon
    // passes three checks and breaks with id = R.id.transport_icon.
    missingId: {
      id = R.id.departure_time;
      TextView departureTime = ViewBindings.findChildViewById(rootView, id);
      if (departureTime == null) {
        break missingId;
      }

      id = R.id.line_name;
      TextView lineName = ViewBindings.findChildViewById(rootView, id);
      if (lineName == null) {
        break missingId;
      }

      id = R.id.stop_name;
      TextView stopName = ViewBindings.findChildViewById(rootView, id);
      if (stopName == null) {
        break missingId;
      }

      id = R.id.transport_icon;
      ImageView transportIcon = ViewBindings.findChildViewById(rootView, id);
      if (transportIcon == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after the children are found; another root
      // type raises ClassCastException instead of the missing-view error.
      return new ViewTripmapMarkerBinding((LinearLayout) rootView, departureTime, lineName,
          stopName, transportIcon);
    }
    // Reached only through a break, so id always holds the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
