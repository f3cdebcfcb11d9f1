/*
 * Binds the view_line_selector layout, whose RelativeLayout root holds a checkmark image, a line
 * text and a transport icon. The inflate overloads pass the root to bind. bind finds the three
 * children by id, stops at the first that is absent, and only then wraps them with the root.
 * getRoot returns the root typed as RelativeLayout.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * A view binding class for layout view_line_selector.xml.
 */
public final class ViewLineSelectorBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, so bind's cast requires the layout's root element to be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView lineSelectorCheckmark;

  @NonNull
  public final TextView lineSelectorText;

  @NonNull
  public final ImageView lineSelectorTransportIcon;

  private ViewLineSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView lineSelectorCheckmark, @NonNull TextView lineSelectorText,
      @NonNull ImageView lineSelectorTransportIcon) {
    this.rootView = rootView;
    this.lineSelectorCheckmark = lineSelectorCheckmark;
    this.lineSelectorText = lineSelectorText;
    this.lineSelectorTransportIcon = lineSelectorTransportIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLineSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLineSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching through addView below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_line_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLineSelectorBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the first view that could not be found.
    int id;
    missingId: {
      // The lookup order of checkmark, text, then transport icon fixes which id is reported when
      // more than one is missing.
      id = R.id.line_selector_checkmark;
      ImageView lineSelectorCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (lineSelectorCheckmark == null) {
        break missingId;
      }

      id = R.id.line_selector_text;
      TextView lineSelectorText = ViewBindings.findChildViewById(rootView, id);
      if (lineSelectorText == null) {
        break missingId;
      }

      id = R.id.line_selector_transport_icon;
      ImageView lineSelectorTransportIcon = ViewBindings.findChildViewById(rootView, id);
      if (lineSelectorTransportIcon == null) {
        break missingId;
      }

      // The cast comes after all three lookups, so a root of another type throws
      // ClassCastException only when every child was found.
      return new ViewLineSelectorBinding((RelativeLayout) rootView, lineSelectorCheckmark,
          lineSelectorText, lineSelectorTransportIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
