/*
 * Binds the activity_trip layout: a FrameLayout slot named fragmentTrip and a toolbar under a
 * LinearLayout root. Inflate builds the tree and passes it to bind, which resolves both children
 * or throws a NullPointerException naming the missing id.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ActivityTripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentTrip;

  @NonNull
  public final Toolbar toolbar;

  private ActivityTripBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fragmentTrip,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentTrip = fragmentTrip;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the root is attached by addView below when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.activity_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // fragment_trip is checked before toolbar, so if both are absent the message names
    // fragment_trip.
    missingId: {
      id = R.id.fragment_trip;
      FrameLayout fragmentTrip = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrip == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children are found; a root of another
      // class fails with ClassCastException.
      return new ActivityTripBinding((LinearLayout) rootView, fragmentTrip, toolbar);
    }
    // Converts the leftover id into its resource name so the exception shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
