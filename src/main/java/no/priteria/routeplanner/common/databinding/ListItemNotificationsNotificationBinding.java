/*
 * Inflates or wraps the list_item_notifications_notification layout and exposes its
 * ConstraintLayout root plus five children: bottom label, divider, subtitle, title and time label.
 * Both inflate overloads go through bind, the one place that resolves children; it checks them one
 * at a time by id and stops at the first missing one, throwing an exception that names it. A
 * returned binding therefore always holds all six references. The references are final and
 * assigned once in the private constructor, which bind calls only after every lookup has passed.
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

public final class ListItemNotificationsNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set in bind by casting the root, so this field and getRoot refer to the same view.
   */
  @NonNull
  public final ConstraintLayout notificationsChannelsButton;

  @NonNull
  public final TextView notificationsItemBottomLabel;

  /**
   * Held as plain View because bind only requires that a view with this id exists, not any
   * particular widget type.
   */
  @NonNull
  public final View notificationsItemDivider;

  @NonNull
  public final TextView notificationsItemSubtitle;

  @NonNull
  public final TextView notificationsItemTitle;

  @NonNull
  public final TextView notificationsTimeLabel;

  private ListItemNotificationsNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout notificationsChannelsButton,
      @NonNull TextView notificationsItemBottomLabel, @NonNull View notificationsItemDivider,
      @NonNull TextView notificationsItemSubtitle, @NonNull TextView notificationsItemTitle,
      @NonNull TextView notificationsTimeLabel) {
    this.rootView = rootView;
    this.notificationsChannelsButton = notificationsChannelsButton;
    this.notificationsItemBottomLabel = notificationsItemBottomLabel;
    this.notificationsItemDivider = notificationsItemDivider;
    this.notificationsItemSubtitle = notificationsItemSubtitle;
    this.notificationsItemTitle = notificationsItemTitle;
    this.notificationsTimeLabel = notificationsTimeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNotificationsNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root gets no container-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNotificationsNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the return value stays the layout root, which bind
    // needs in order to search under it.
    View root = inflater.inflate(R.layout.list_item_notifications_notification, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNotificationsNotificationBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout notificationsChannelsButton = (ConstraintLayout) rootView;

      // The order of checks decides which id the exception reports: with subtitle and time label
      // both absent, the message names notifications_item_subtitle, because it is checked first.
      id = R.id.notifications_item_bottom_label;
      // The generic result is cast on assignment, so a view with this id that is not a TextView
      // throws ClassCastException here rather than returning null.
      TextView notificationsItemBottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (notificationsItemBottomLabel == null) {
        break missingId;
      }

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

      id = R.id.notifications_time_label;
      // The last check; passing it means all five children were found.
      TextView notificationsTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (notificationsTimeLabel == null) {
        break missingId;
      }

      return new ListItemNotificationsNotificationBinding((ConstraintLayout) rootView,
          notificationsChannelsButton, notificationsItemBottomLabel, notificationsItemDivider,
          notificationsItemSubtitle, notificationsItemTitle, notificationsTimeLabel);
    }
    // id still holds the value of the failed lookup, and getResourceName turns it into a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
