/*
 * Binds the view_autocomplete_dropdown_line layout: a LinearLayout root with a traffic-type icon
 * and two text views for the line name and its destinations. The inflate overloads expand the
 * layout and hand the root to bind. bind looks up the three children in turn, stops at the first
 * that is absent and throws a NullPointerException naming it. Only when all three are present is
 * the binding built.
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
 * A view binding class for layout view_autocomplete_dropdown_line.xml.
 */
public final class ViewAutocompleteDropdownLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconTrafficType;

  @NonNull
  public final TextView lineDestinations;

  @NonNull
  public final TextView lineName;

  /**
   * Private so every binding comes from bind with all three children already found.
   */
  private ViewAutocompleteDropdownLineBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconTrafficType, @NonNull TextView lineDestinations,
      @NonNull TextView lineName) {
    this.rootView = rootView;
    this.iconTrafficType = iconTrafficType;
    this.lineDestinations = lineDestinations;
    this.lineName = lineName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAutocompleteDropdownLineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAutocompleteDropdownLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_autocomplete_dropdown_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAutocompleteDropdownLineBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the first view that could not be found.
    int id;
    missingId: {
      id = R.id.icon_traffic_type;
      // The order of lookups decides the reported id: with both icon_traffic_type and line_name
      // missing, the message names icon_traffic_type.
      ImageView iconTrafficType = ViewBindings.findChildViewById(rootView, id);
      if (iconTrafficType == null) {
        break missingId;
      }

      id = R.id.line_destinations;
      TextView lineDestinations = ViewBindings.findChildViewById(rootView, id);
      if (lineDestinations == null) {
        break missingId;
      }

      id = R.id.line_name;
      TextView lineName = ViewBindings.findChildViewById(rootView, id);
      if (lineName == null) {
        break missingId;
      }

      // The root cast runs after the lookups, so a root that is not a LinearLayout yields
      // ClassCastException, not the missing-view message.
      return new ViewAutocompleteDropdownLineBinding((LinearLayout) rootView, iconTrafficType,
          lineDestinations, lineName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
