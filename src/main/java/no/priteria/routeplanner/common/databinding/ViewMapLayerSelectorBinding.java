/*
 * Wraps the inflated map layer selector layout. Its root is a LinearLayout and it exposes no child
 * views, so bind only null-checks and casts. Both inflate overloads end in bind, and getRoot
 * returns the same LinearLayout as getRootLayout.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ViewMapLayerSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewMapLayerSelectorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ViewMapLayerSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMapLayerSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, so parent only supplies layout
    // parameters; attaching is left to the addView call below.
    View root = inflater.inflate(R.layout.view_map_layer_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMapLayerSelectorBinding bind(@NonNull View rootView) {
    // A null view fails here with the message "rootView", and a root of another class fails at the
    // cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewMapLayerSelectorBinding((LinearLayout) rootView);
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
