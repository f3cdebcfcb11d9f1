/*
 * Binds the view_widget_nodeparture layout: a LinearLayout root and a single route destination
 * TextView. bind makes one id lookup and exposes the root both through getRoot() and as
 * viewWidgetNodeparture, which are the same object. If the TextView is absent, bind throws a
 * NullPointerException naming its id.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ViewWidgetNodepartureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textRouteDestination;

  /**
   * Holds the root view again under its own name; it is never looked up by id.
   */
  @NonNull
  public final LinearLayout viewWidgetNodeparture;

  private ViewWidgetNodepartureBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textRouteDestination, @NonNull LinearLayout viewWidgetNodeparture) {
    this.rootView = rootView;
    this.textRouteDestination = textRouteDestination;
    this.viewWidgetNodeparture = viewWidgetNodeparture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWidgetNodepartureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWidgetNodepartureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below only when asked, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.view_widget_nodeparture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWidgetNodepartureBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, the block can only break with id = R.id.text_route_destination.
    missingId: {
      id = R.id.text_route_destination;
      TextView textRouteDestination = ViewBindings.findChildViewById(rootView, id);
      if (textRouteDestination == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the TextView was
      // found.
      LinearLayout viewWidgetNodeparture = (LinearLayout) rootView;

      return new ViewWidgetNodepartureBinding((LinearLayout) rootView, textRouteDestination,
          viewWidgetNodeparture);
    }
    // getResourceName produces a package:type/entry form of the id for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
