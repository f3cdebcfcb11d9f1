/*
 * Binds the view_departure_header layout: a LinearLayout root holding a chevron image button, two
 * text views for the stop name and its lines, and a RelativeLayout used as a direction selector.
 * Both inflate overloads funnel into bind, which checks the four children by id in order. It
 * returns a binding with every field set, or throws a NullPointerException naming the first
 * missing id.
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * A view binding class for layout view_departure_header.xml.
 */
public final class ViewDepartureHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as ImageButton, so a view of another type under this id fails with ClassCastException
   * when bind assigns it.
   */
  @NonNull
  public final ImageButton busstopHeaderChevron;

  @NonNull
  public final TextView busstopLinesStops;

  @NonNull
  public final TextView busstopStopName;

  /**
   * Declared as a RelativeLayout, so the view under direction_selector_button must be one, or its
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout directionSelectorButton;

  private ViewDepartureHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton busstopHeaderChevron, @NonNull TextView busstopLinesStops,
      @NonNull TextView busstopStopName, @NonNull RelativeLayout directionSelectorButton) {
    this.rootView = rootView;
    this.busstopHeaderChevron = busstopHeaderChevron;
    this.busstopLinesStops = busstopLinesStops;
    this.busstopStopName = busstopStopName;
    this.directionSelectorButton = directionSelectorButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDepartureHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDepartureHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params. Attaching, when requested, is the explicit
    // addView below, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.view_departure_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDepartureHeaderBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the first view that could not be found.
    int id;
    missingId: {
      // id is set before each search, so the code after the block reports the lookup that failed,
      // which is the first absent view in this order.
      id = R.id.busstop_header_chevron;
      ImageButton busstopHeaderChevron = ViewBindings.findChildViewById(rootView, id);
      if (busstopHeaderChevron == null) {
        break missingId;
      }

      id = R.id.busstop_lines_stops;
      TextView busstopLinesStops = ViewBindings.findChildViewById(rootView, id);
      if (busstopLinesStops == null) {
        break missingId;
      }

      id = R.id.busstop_stop_name;
      TextView busstopStopName = ViewBindings.findChildViewById(rootView, id);
      if (busstopStopName == null) {
        break missingId;
      }

      id = R.id.direction_selector_button;
      RelativeLayout directionSelectorButton = ViewBindings.findChildViewById(rootView, id);
      if (directionSelectorButton == null) {
        break missingId;
      }

      return new ViewDepartureHeaderBinding((LinearLayout) rootView, busstopHeaderChevron,
          busstopLinesStops, busstopStopName, directionSelectorButton);
    }
    // A missing busstop_stop_name gives a message ending in ":id/busstop_stop_name", because the
    // resource name is used rather than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
