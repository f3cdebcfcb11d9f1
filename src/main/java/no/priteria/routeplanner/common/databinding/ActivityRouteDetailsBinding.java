/*
 * Binds the route details layout to typed fields for its root LinearLayout and nine children:
 * three TextViews, a RelativeLayout header, an ImageView, a Toolbar, two LinearLayouts and a
 * ScrollView. Both inflate methods end in bind, which looks up the nine children in a fixed order
 * and stops at the first absent one. Only then does it cast the root and build the instance. Every
 * field is assigned once in the private constructor, so callers get either a fully populated
 * binding or an exception.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityRouteDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView routeDetailMetadata;

  @NonNull
  public final TextView routeDetailsDate;

  @NonNull
  public final RelativeLayout routeDetailsHeader;

  @NonNull
  public final TextView routeDetailsRoute;

  @NonNull
  public final ImageView routeDetailsTypeImage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout viewRouteDetailNotes;

  @NonNull
  public final LinearLayout viewRouteDetailPoints;

  @NonNull
  public final ScrollView viewRouteDetailScrollView;

  /**
   * Private, so instances come only from bind, after each lookup has succeeded.
   */
  private ActivityRouteDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView routeDetailMetadata, @NonNull TextView routeDetailsDate,
      @NonNull RelativeLayout routeDetailsHeader, @NonNull TextView routeDetailsRoute,
      @NonNull ImageView routeDetailsTypeImage, @NonNull Toolbar toolbar,
      @NonNull LinearLayout viewRouteDetailNotes, @NonNull LinearLayout viewRouteDetailPoints,
      @NonNull ScrollView viewRouteDetailScrollView) {
    this.rootView = rootView;
    this.routeDetailMetadata = routeDetailMetadata;
    this.routeDetailsDate = routeDetailsDate;
    this.routeDetailsHeader = routeDetailsHeader;
    this.routeDetailsRoute = routeDetailsRoute;
    this.routeDetailsTypeImage = routeDetailsTypeImage;
    this.toolbar = toolbar;
    this.viewRouteDetailNotes = viewRouteDetailNotes;
    this.viewRouteDetailPoints = viewRouteDetailPoints;
    this.viewRouteDetailScrollView = viewRouteDetailScrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRouteDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and no attach, which leaves the root detached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRouteDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false leaves adding under this method's control. If attachToParent is true, the view
    // is added before bind runs, so a bind failure still leaves it in parent. A null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.activity_route_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRouteDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores an ID in id and then searches for it, so a break at any step leaves id on
    // the view that was not found.
    missingId: {
      id = R.id.route_detail_metadata;
      // If a view found under this ID is not a TextView, assignment throws ClassCastException
      // instead of breaking out.
      TextView routeDetailMetadata = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailMetadata == null) {
        break missingId;
      }

      id = R.id.route_details_date;
      TextView routeDetailsDate = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailsDate == null) {
        break missingId;
      }

      id = R.id.route_details_header;
      RelativeLayout routeDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailsHeader == null) {
        break missingId;
      }

      id = R.id.route_details_route;
      TextView routeDetailsRoute = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailsRoute == null) {
        break missingId;
      }

      id = R.id.route_details_type_image;
      ImageView routeDetailsTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (routeDetailsTypeImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_route_detail_notes;
      LinearLayout viewRouteDetailNotes = ViewBindings.findChildViewById(rootView, id);
      if (viewRouteDetailNotes == null) {
        break missingId;
      }

      id = R.id.view_route_detail_points;
      LinearLayout viewRouteDetailPoints = ViewBindings.findChildViewById(rootView, id);
      if (viewRouteDetailPoints == null) {
        break missingId;
      }

      // This is the last child check. If the header, notes and points were all present but this
      // ScrollView is not, the message names view_route_detail_scroll_view.
      id = R.id.view_route_detail_scroll_view;
      ScrollView viewRouteDetailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (viewRouteDetailScrollView == null) {
        break missingId;
      }

      // The root cast is unchecked and throws ClassCastException if the root is not a
      // LinearLayout.
      return new ActivityRouteDetailsBinding((LinearLayout) rootView, routeDetailMetadata,
          routeDetailsDate, routeDetailsHeader, routeDetailsRoute, routeDetailsTypeImage, toolbar,
          viewRouteDetailNotes, viewRouteDetailPoints, viewRouteDetailScrollView);
    }
    // getResourceName turns the numeric id left from the failed step into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
