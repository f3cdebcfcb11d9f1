/*
 * Holds typed references to the views of the view_tripmap_infowindow layout: a LinearLayout root
 * with three TextViews and one ImageView. Callers either inflate the layout with inflate, which
 * always finishes in bind, or pass an already-inflated view straight to bind. bind looks up each
 * child by id and throws a NullPointerException naming the first id it cannot find. All view
 * fields are final, so a binding stays tied to the one view tree it was built from.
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

public final class ViewTripmapInfowindowBinding implements ViewBinding {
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

  private ViewTripmapInfowindowBinding(@NonNull LinearLayout rootView,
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
  public static ViewTripmapInfowindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is attached nowhere and gets no layout params from a
    // container; the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTripmapInfowindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed for attaching, so the parent only supplies layout params here and
    // attaching is done by hand below; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_tripmap_infowindow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTripmapInfowindowBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching, so a break leaves id naming the first
    // missing view; e.g. if departure_time is found but line_name is not, the block exits with id
    // = R.id.line_name and the later views are never searched.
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

      // The cast runs only after all four children are found and throws ClassCastException if the
      // root is not a LinearLayout.
      return new ViewTripmapInfowindowBinding((LinearLayout) rootView, departureTime, lineName,
          stopName, transportIcon);
    }
    // getResourceName turns the int id back into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
