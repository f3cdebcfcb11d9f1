/*
 * Binds the map layer selector layout to typed fields for its root LinearLayout, a RecyclerView
 * and a Toolbar. Both inflate methods end in bind, which looks up each child by ID and either
 * builds the instance or throws an exception that names the first missing ID.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityMapLayerSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind casts the root itself instead of looking
   * up a child.
   */
  @NonNull
  public final LinearLayout activityLineSelector;

  @NonNull
  public final RecyclerView recyclerViewLayerSelector;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMapLayerSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityLineSelector,
      @NonNull RecyclerView recyclerViewLayerSelector, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityLineSelector = activityLineSelector;
    this.recyclerViewLayerSelector = recyclerViewLayerSelector;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapLayerSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapLayerSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params, and attaching happens below. So
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_map_layer_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapLayerSelectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // A root that is not a LinearLayout throws ClassCastException here, before any child lookup
      // runs.
      LinearLayout activityLineSelector = (LinearLayout) rootView;

      id = R.id.recycler_view_layer_selector;
      RecyclerView recyclerViewLayerSelector = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLayerSelector == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMapLayerSelectorBinding((LinearLayout) rootView, activityLineSelector,
          recyclerViewLayerSelector, toolbar);
    }
    // id still holds the ID whose lookup failed. If the RecyclerView is found but the toolbar is
    // not, id is R.id.toolbar, and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
