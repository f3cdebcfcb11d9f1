/*
 * Gives typed access to a transport-type selector row whose RelativeLayout root holds a checkmark
 * image, a label and a transport icon. inflate builds the layout and passes its root to bind. bind
 * resolves the three children in order and throws on the first one missing, so a returned instance
 * never holds a null field.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ViewTransportTypeSelectorBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView lineSelectorCheckmark;

  public final TextView lineSelectorText;

  public final ImageView lineSelectorTransportIcon;

  private ViewTransportTypeSelectorBinding(RelativeLayout rootView,
      ImageView lineSelectorCheckmark, TextView lineSelectorText,
      ImageView lineSelectorTransportIcon) {
    this.rootView = rootView;
    this.lineSelectorCheckmark = lineSelectorCheckmark;
    this.lineSelectorText = lineSelectorText;
    this.lineSelectorTransportIcon = lineSelectorTransportIcon;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ViewTransportTypeSelectorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewTransportTypeSelectorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so the binding wraps the inflated row itself; a null parent
    // with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.view_transport_type_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewTransportTypeSelectorBinding bind(View rootView) {
    int id;
    // The lookup order decides which id the error reports: if both checkmark and icon are missing,
    // the message names line_selector_checkmark.
    missingId: {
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

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ViewTransportTypeSelectorBinding((RelativeLayout) rootView, lineSelectorCheckmark,
          lineSelectorText, lineSelectorTransportIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
