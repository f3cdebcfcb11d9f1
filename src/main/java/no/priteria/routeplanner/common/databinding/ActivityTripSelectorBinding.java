/*
 * Binds the activity_trip_selector layout: an empty-state text, a list, a toolbar and a
 * swipe-refresh container under a LinearLayout root, which is also exposed as view1. Two of the
 * ids come from the platform's android.R.id rather than the app's R class. Inflate delegates to
 * bind, which checks the four looked-up views in order and throws on the first missing one.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ActivityTripSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SwipeRefreshLayout tripSelectorSwipe;

  /**
   * Same object as rootView; bind casts the root once more and passes it for both.
   */
  @NonNull
  public final LinearLayout view1;

  private ActivityTripSelectorBinding(@NonNull LinearLayout rootView, @NonNull TextView empty,
      @NonNull ListView list, @NonNull Toolbar toolbar,
      @NonNull SwipeRefreshLayout tripSelectorSwipe, @NonNull LinearLayout view1) {
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
    this.toolbar = toolbar;
    this.tripSelectorSwipe = tripSelectorSwipe;
    this.view1 = view1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_trip_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripSelectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // android.R.id.empty and android.R.id.list are platform ids, so the layout must declare
      // these views with @android:id/ rather than app ids.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.trip_selector_swipe;
      SwipeRefreshLayout tripSelectorSwipe = ViewBindings.findChildViewById(rootView, id);
      if (tripSelectorSwipe == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it cannot trigger the missing-id path. A
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout view1 = (LinearLayout) rootView;

      return new ActivityTripSelectorBinding((LinearLayout) rootView, empty, list, toolbar,
          tripSelectorSwipe, view1);
    }
    // id holds whichever of the four lookups failed; for a platform id the resource name carries
    // the android package instead of the app's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
