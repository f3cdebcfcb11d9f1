/*
 * Binds a routeplanner cell layout: a RelativeLayout root with a content text and a title text,
 * both required children found by id. Besides direct inflation, ViewRouteplannerViaCellBinding
 * calls this bind on its included views, so a failure here surfaces inside that binding's bind.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ViewRouteplannerCellBinding implements ViewBinding {
  /**
   * The root is a RelativeLayout, unlike most other bindings in this package, so getRootLayout
   * returns that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  private ViewRouteplannerCellBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView content, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.title = title;
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ViewRouteplannerCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRouteplannerCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; parent only shapes layout parameters, and
    // attachToParent decides whether addView runs.
    View root = inflater.inflate(R.layout.view_routeplanner_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRouteplannerCellBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      // content is checked before title, so a view missing both reports the content id.
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails at this cast, and only after both children were
      // found.
      return new ViewRouteplannerCellBinding((RelativeLayout) rootView, content, title);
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
