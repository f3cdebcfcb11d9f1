/*
 * Binds a via cell made of two included routeplanner cells under a LinearLayout root, one for the
 * via point and one for a delay. bind finds each included view by id and hands it to
 * ViewRouteplannerCellBinding.bind. It keeps the nested bindings rather than raw views, so callers
 * reach the inner title and content through them.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ViewRouteplannerViaCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a nested binding, not a View; its getRoot gives the included RelativeLayout.
   */
  @NonNull
  public final ViewRouteplannerCellBinding routeplannerViaDelay;

  @NonNull
  public final ViewRouteplannerCellBinding routeplannerViaPoint;

  private ViewRouteplannerViaCellBinding(@NonNull LinearLayout rootView,
      @NonNull ViewRouteplannerCellBinding routeplannerViaDelay,
      @NonNull ViewRouteplannerCellBinding routeplannerViaPoint) {
    this.rootView = rootView;
    this.routeplannerViaDelay = routeplannerViaDelay;
    this.routeplannerViaPoint = routeplannerViaPoint;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ViewRouteplannerViaCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRouteplannerViaCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_routeplanner_via_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRouteplannerViaCellBinding bind(@NonNull View rootView) {
    // This method uses nested ifs instead of breaks. Falling out of the block after either failed
    // check reaches the throw, with id still naming the view that was not found.
    int id;
    missingId: {
      id = R.id.routeplanner_via_delay;
      View routeplannerViaDelay = ViewBindings.findChildViewById(rootView, id);
      if (routeplannerViaDelay != null) {
        // The inner bind may throw on its own, and then the message names content or title rather
        // than an id of this layout.
        ViewRouteplannerCellBinding binding_routeplannerViaDelay = ViewRouteplannerCellBinding
            .bind(routeplannerViaDelay);

        // The delay cell is bound before the point is looked up, so a broken delay cell is
        // reported even when the point view is also missing.
        id = R.id.routeplanner_via_point;
        View routeplannerViaPoint = ViewBindings.findChildViewById(rootView, id);
        if (routeplannerViaPoint != null) {
          ViewRouteplannerCellBinding binding_routeplannerViaPoint = ViewRouteplannerCellBinding
              .bind(routeplannerViaPoint);

          return new ViewRouteplannerViaCellBinding((LinearLayout) rootView,
              binding_routeplannerViaDelay, binding_routeplannerViaPoint);
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
