/*
 * Inflates or wraps the list_item_section layout, whose LinearLayout root contains one required
 * text view. Both inflate overloads pass the new view to bind, which finds that child by id and
 * either returns the binding or throws, naming the missing id. The two references are final and
 * set once.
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

public final class ListItemSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView timeDate;

  private ListItemSectionBinding(@NonNull LinearLayout rootView, @NonNull TextView timeDate) {
    this.rootView = rootView;
    this.timeDate = timeDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the returned view stays the layout root that bind
    // searches.
    View root = inflater.inflate(R.layout.list_item_section, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSectionBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Unlike the other bindings, the root is not cast before the lookup, so a missing time_date
      // is reported even when the root is not a LinearLayout.
      id = R.id.time_date;
      TextView timeDate = ViewBindings.findChildViewById(rootView, id);
      if (timeDate == null) {
        break missingId;
      }

      // The cast happens only here, so a root that is not a LinearLayout but does contain
      // time_date throws ClassCastException.
      return new ListItemSectionBinding((LinearLayout) rootView, timeDate);
    }
    // Converts the id from the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
