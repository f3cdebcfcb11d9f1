/*
 * Binds the view_map_buttons layout, a RelativeLayout root holding one image button for choosing
 * the map layer. bind finds that button by id and wraps it with the root. When the button is
 * absent, bind throws a NullPointerException naming the id.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * A view binding class for layout view_map_buttons.xml.
 */
public final class ViewMapButtonsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton imagebuttonMapLayerSelector;

  private ViewMapButtonsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton imagebuttonMapLayerSelector) {
    this.rootView = rootView;
    this.imagebuttonMapLayerSelector = imagebuttonMapLayerSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMapButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMapButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params without attachment. addView below attaches only on request
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_map_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMapButtonsBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the view that could not be found.
    int id;
    missingId: {
      id = R.id.imagebutton_map_layer_selector;
      // A view of another type under this id fails the cast with ClassCastException. A null result
      // passes the cast and reaches the check below.
      AppCompatImageButton imagebuttonMapLayerSelector =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imagebuttonMapLayerSelector == null) {
        break missingId;
      }

      return new ViewMapButtonsBinding((RelativeLayout) rootView, imagebuttonMapLayerSelector);
    }
    // id can only be imagebutton_map_layer_selector here, so the message ends in
    // ":id/imagebutton_map_layer_selector".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
