/*
 * Binds the view_autocomplete_dropdown_item layout, a LinearLayout root holding one TextView for
 * the suggestion text. inflate expands the layout and calls bind, which finds the text view by id
 * and builds the binding. If the text view is absent, bind throws a NullPointerException carrying
 * its resource name.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

/**
 * A view binding class for layout view_autocomplete_dropdown_item.xml.
 */
public final class ViewAutocompleteDropdownItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set once in bind and never null afterwards, since bind returns a binding only after this
   * lookup succeeds.
   */
  @NonNull
  public final TextView autocompleteText;

  private ViewAutocompleteDropdownItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView autocompleteText) {
    this.rootView = rootView;
    this.autocompleteText = autocompleteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAutocompleteDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAutocompleteDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but attaching by hand keeps the row's layout params for parent.
    // Passing true for attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_autocomplete_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAutocompleteDropdownItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the view that could not be found.
    int id;
    missingId: {
      id = R.id.autocomplete_text;
      TextView autocompleteText = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteText == null) {
        break missingId;
      }

      return new ViewAutocompleteDropdownItemBinding((LinearLayout) rootView, autocompleteText);
    }
    // Reached only through the break, so id still holds R.id.autocomplete_text, the sole id this
    // method looks up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
