/*
 * Binds the layer-selector list item: a LinearLayout root with a checkmark image and a title text.
 * inflate creates the view and passes its root to bind. bind looks up the checkmark first and then
 * the title, and throws on the first one absent, so an instance exists only when both are present.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ListItemLayerSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageviewLayerSelectorCheckmark;

  @NonNull
  public final TextView textviewLayerSelectorTitle;

  /**
   * Private; bind is the only caller and passes it only views it has found.
   */
  private ListItemLayerSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageviewLayerSelectorCheckmark,
      @NonNull TextView textviewLayerSelectorTitle) {
    this.rootView = rootView;
    this.imageviewLayerSelectorCheckmark = imageviewLayerSelectorCheckmark;
    this.textviewLayerSelectorTitle = textviewLayerSelectorTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLayerSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, or addView throws.
   */
  @NonNull
  public static ListItemLayerSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the item's own root, which bind needs, rather than
    // parent.
    View root = inflater.inflate(R.layout.list_item_layer_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLayerSelectorBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // The checkmark is checked first. If both views are missing, only the checkmark id is
    // reported.
    missingId: {
      id = R.id.imageview_layer_selector_checkmark;
      ImageView imageviewLayerSelectorCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (imageviewLayerSelectorCheckmark == null) {
        break missingId;
      }

      id = R.id.textview_layer_selector_title;
      TextView textviewLayerSelectorTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewLayerSelectorTitle == null) {
        break missingId;
      }

      // The root is cast without a check; a root of another type throws ClassCastException.
      return new ListItemLayerSelectorBinding((LinearLayout) rootView,
          imageviewLayerSelectorCheckmark, textviewLayerSelectorTitle);
    }
    // getResourceName gives the full name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
