/*
 * Binds a two-line list item with a RelativeLayout root. Its two text views use the platform ids
 * android.R.id.text1 and text2 rather than ids from the app's own R. inflate creates the view and
 * passes it to bind, which finds both text views or throws naming the first one missing.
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

public final class ListItemDistanceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  /**
   * Private; only bind constructs instances, after both lookups have succeeded.
   */
  private ListItemDistanceBinding(@NonNull RelativeLayout rootView, @NonNull TextView text1,
      @NonNull TextView text2) {
    this.rootView = rootView;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDistanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since addView is called on it.
   */
  @NonNull
  public static ListItemDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout itself still comes from the app's R; only the child ids are platform ones.
    View root = inflater.inflate(R.layout.list_item_distance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDistanceBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      // The child views must carry the platform ids, referenced as @android:id in the layout. An
      // app-defined id with the same entry name would not match, and a missing view is reported
      // under the android package's resource name.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = android.R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // The root is cast without a check; a layout whose root is not a RelativeLayout fails with
      // ClassCastException.
      return new ListItemDistanceBinding((RelativeLayout) rootView, text1, text2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
