/*
 * Inflates or wraps the list_item_notifications_notification_payload layout and exposes its
 * ConstraintLayout root with a divider, a subtitle and a title. Each inflate overload hands the
 * new view to bind, which looks up the three children by id in a fixed order and either returns a
 * complete binding or throws a NullPointerException naming the first id it failed to find. All
 * references are final and set once in the private constructor.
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

public final class ListItemNotificationsNotificationPayloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind obtains this by casting the root, so it is the same ConstraintLayout that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout notificationsChannelsButton;

  /**
   * Kept as a plain View; bind checks only that the id exists and does not check its widget type.
   */
  @NonNull
  public final View notificationsItemDivider;

  @NonNull
  public final TextView notificationsItemSubtitle;

  @NonNull
  public final TextView notificationsItemTitle;

  private ListItemNotificationsNotificationPayloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout notificationsChannelsButton, @NonNull View notificationsItemDivider,
      @NonNull TextView notificationsItemSubtitle, @NonNull TextView notificationsItemTitle) {
    this.rootView = rootView;
    this.notificationsChannelsButton = notificationsChannelsButton;
    this.notificationsItemDivider = notificationsItemDivider;
    this.notificationsItemSubtitle = notificationsItemSubtitle;
    this.notificationsItemTitle = notificationsItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNotificationsNotificationPayloadBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a container, so nothing is attached and no parent layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNotificationsNotificationPayloadBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater returns the layout root instead of the parent; the
    // parent is passed only for layout params.
    View root = inflater.inflate(R.layout.list_item_notifications_notification_payload, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNotificationsNotificationPayloadBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout fails here with ClassCastException.
      ConstraintLayout notificationsChannelsButton = (ConstraintLayout) rootView;

      // Checked in the order divider, subtitle, title: with divider and title both missing, the
      // message names notifications_item_divider.
      id = R.id.notifications_item_divider;
      View notificationsItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (notificationsItemDivider == null) {
        break missingId;
      }

      id = R.id.notifications_item_subtitle;
      TextView notificationsItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationsItemSubtitle == null) {
        break missingId;
      }

      id = R.id.notifications_item_title;
      TextView notificationsItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationsItemTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups found a view, so none of the @NonNull fields is null.
      return new ListItemNotificationsNotificationPayloadBinding((ConstraintLayout) rootView,
          notificationsChannelsButton, notificationsItemDivider, notificationsItemSubtitle,
          notificationsItemTitle);
    }
    // Turns the id set before the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
