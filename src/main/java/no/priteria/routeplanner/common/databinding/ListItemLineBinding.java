/*
 * Inflates or wraps the list_item_line layout and keeps typed references to its root and four
 * child views, so callers reach the row's widgets through fields instead of repeated id lookups.
 * Both inflate overloads end in bind, which resolves every child by resource id and either returns
 * a fully filled instance or throws, so no instance exists with a missing view. An instance holds
 * nothing but these final references, which it never changes.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ListItemLineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a child lookup: bind fills this by casting the root itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout favoriteItemRelativeLayout;

  @NonNull
  public final ImageView iconDelete;

  @NonNull
  public final ImageView iconTrafficType;

  @NonNull
  public final TextView lineDestinations;

  @NonNull
  public final TextView lineName;

  private ListItemLineBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout favoriteItemRelativeLayout, @NonNull ImageView iconDelete,
      @NonNull ImageView iconTrafficType, @NonNull TextView lineDestinations,
      @NonNull TextView lineName) {
    this.rootView = rootView;
    this.favoriteItemRelativeLayout = favoriteItemRelativeLayout;
    this.iconDelete = iconDelete;
    this.iconTrafficType = iconTrafficType;
    this.lineDestinations = lineDestinations;
    this.lineName = lineName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLineBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the inflater has no container from which to build
    // layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is a
    // separate step because inflate with attach set to true returns the parent, and bind needs the
    // layout's own root.
    View root = inflater.inflate(R.layout.list_item_line, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLineBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // The cast throws ClassCastException if the view handed to bind is not a RelativeLayout.
      RelativeLayout favoriteItemRelativeLayout = (RelativeLayout) rootView;

      // Lookups run in a fixed order, so when several views are missing, the message names the
      // first one: with both icon_delete and line_name absent, it reports icon_delete.
      id = R.id.icon_delete;
      ImageView iconDelete = ViewBindings.findChildViewById(rootView, id);
      if (iconDelete == null) {
        break missingId;
      }

      id = R.id.icon_traffic_type;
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

      // The constructor is reached only after all four lookups return non-null, which keeps the
      // @NonNull fields true.
      return new ListItemLineBinding((RelativeLayout) rootView, favoriteItemRelativeLayout,
          iconDelete, iconTrafficType, lineDestinations, lineName);
    }
    // getResourceName turns the numeric id back into its full resource name, so the message names
    // the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
