/*
 * Inflates or wraps the list_item_notifications_header layout and exposes its ConstraintLayout
 * root plus a divider view and a title text view. Both inflate overloads delegate to bind, which
 * looks the two children up by id under the root and throws, naming the id, if either is absent.
 * The binding keeps only final references set once in the private constructor.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ListItemNotificationsHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind sets this by casting the root, so it refers to the same ConstraintLayout as getRoot and
   * is never a separate child.
   */
  @NonNull
  public final ConstraintLayout notificationsChannelsButton;

  /**
   * Typed as plain View, so the layout may use any widget for the divider.
   */
  @NonNull
  public final View notificationsItemDivider;

  @NonNull
  public final TextView notificationsItemTitle;

  private ListItemNotificationsHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout notificationsChannelsButton, @NonNull View notificationsItemDivider,
      @NonNull TextView notificationsItemTitle) {
    this.rootView = rootView;
    this.notificationsChannelsButton = notificationsChannelsButton;
    this.notificationsItemDivider = notificationsItemDivider;
    this.notificationsItemTitle = notificationsItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNotificationsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNotificationsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false yields layout params suited to that parent while
    // keeping the returned view the layout root that bind expects.
    View root = inflater.inflate(R.layout.list_item_notifications_header, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNotificationsHeaderBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout notificationsChannelsButton = (ConstraintLayout) rootView;

      // The divider is checked before the title, so if both are missing, the exception names
      // notifications_item_divider.
      id = R.id.notifications_item_divider;
      // findChildViewById searches the root's children and their descendants, returning null when
      // no view carries the id.
      View notificationsItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (notificationsItemDivider == null) {
        break missingId;
      }

      id = R.id.notifications_item_title;
      TextView notificationsItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationsItemTitle == null) {
        break missingId;
      }

      return new ListItemNotificationsHeaderBinding((ConstraintLayout) rootView,
          notificationsChannelsButton, notificationsItemDivider, notificationsItemTitle);
    }
    // Converts the id that was left set by the failed lookup into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
