/*
 * Binds the route planner layout to typed fields for its root LinearLayout, a FrameLayout and a
 * Toolbar. inflate builds the tree and hands it to bind, which looks up both children by ID and
 * throws an exception naming the first absent one.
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

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityRouteplannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout activityRouteplannerFragment;

  @NonNull
  public final Toolbar toolbar;

  private ActivityRouteplannerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout activityRouteplannerFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityRouteplannerFragment = activityRouteplannerFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRouteplannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRouteplannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false takes layout params from parent without adding the view.
    // The addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_routeplanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRouteplannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The FrameLayout is checked first, so if both children are missing the message names
      // activity_routeplanner_fragment.
      id = R.id.activity_routeplanner_fragment;
      FrameLayout activityRouteplannerFragment = ViewBindings.findChildViewById(rootView, id);
      if (activityRouteplannerFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout passes both lookups and then throws ClassCastException
      // here.
      return new ActivityRouteplannerBinding((LinearLayout) rootView, activityRouteplannerFragment,
          toolbar);
    }
    // id still holds the ID of the failed lookup, which is converted to its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
