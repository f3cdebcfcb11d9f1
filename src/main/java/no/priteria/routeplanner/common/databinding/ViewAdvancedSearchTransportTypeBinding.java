/*
 * Binds the view_advanced_search_transport_type layout, whose root is itself an AppCompatCheckBox
 * with no children looked up. getRoot therefore hands callers the check box directly. inflate
 * expands the layout, and bind wraps the root after a null check.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * A view binding class for layout view_advanced_search_transport_type.xml.
 */
public final class ViewAdvancedSearchTransportTypeBinding implements ViewBinding {
  @NonNull
  private final AppCompatCheckBox rootView;

  private ViewAdvancedSearchTransportTypeBinding(@NonNull AppCompatCheckBox rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatCheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdvancedSearchTransportTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdvancedSearchTransportTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attachment. Attaching happens below through
    // addView when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.view_advanced_search_transport_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdvancedSearchTransportTypeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an AppCompatCheckBox fails this cast with ClassCastException; a null root
    // never gets here because of the check above.
    return new ViewAdvancedSearchTransportTypeBinding((AppCompatCheckBox) rootView);
  }
}
