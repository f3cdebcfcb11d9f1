/*
 * Binds the view_last_updated layout: a LinearLayout root with a last-updated text view and a
 * refresh image button. bind finds the two children by id. It then reuses the root itself as the
 * viewLastUpdated field, so that field and getRoot return the same object. A missing child ends in
 * a NullPointerException naming its id.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * A view binding class for layout view_last_updated.xml.
 */
public final class ViewLastUpdatedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView departureHeaderLastUpdated;

  @NonNull
  public final ImageButton departureHeaderRefresh;

  /**
   * Same object as rootView: bind fills it from the root rather than from a child lookup, so it is
   * never a separate view.
   */
  @NonNull
  public final LinearLayout viewLastUpdated;

  private ViewLastUpdatedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView departureHeaderLastUpdated,
      @NonNull ImageButton departureHeaderRefresh, @NonNull LinearLayout viewLastUpdated) {
    this.rootView = rootView;
    this.departureHeaderLastUpdated = departureHeaderLastUpdated;
    this.departureHeaderRefresh = departureHeaderRefresh;
    this.viewLastUpdated = viewLastUpdated;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLastUpdatedBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLastUpdatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_last_updated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLastUpdatedBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the first view that could not be found.
    int id;
    missingId: {
      id = R.id.departure_header_last_updated;
      TextView departureHeaderLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (departureHeaderLastUpdated == null) {
        break missingId;
      }

      id = R.id.departure_header_refresh;
      ImageButton departureHeaderRefresh = ViewBindings.findChildViewById(rootView, id);
      if (departureHeaderRefresh == null) {
        break missingId;
      }

      // No lookup or null check is needed here because the root itself is used; only the cast to
      // LinearLayout can fail, with ClassCastException.
      LinearLayout viewLastUpdated = (LinearLayout) rootView;

      return new ViewLastUpdatedBinding((LinearLayout) rootView, departureHeaderLastUpdated,
          departureHeaderRefresh, viewLastUpdated);
    }
    // id holds whichever of the two child ids was searched last, since the root assignment never
    // breaks out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
