/*
 * Inflates or wraps the list_item_notifications_topic layout and exposes its ConstraintLayout root
 * with a divider, a subscription switch, a subtitle and a title. Both inflate overloads end in
 * bind, which looks up the four children by id in a fixed order and throws, naming the first
 * missing id, if any lookup returns null. All fields are final references set once in the private
 * constructor, which is only called after every lookup succeeded.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ListItemNotificationsTopicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind fills this by casting the root, so it and getRoot are the same view.
   */
  @NonNull
  public final ConstraintLayout notificationsChannelsButton;

  @NonNull
  public final View notificationsItemDivider;

  /**
   * An AppCompat SwitchCompat, so code using this field gets that class's API rather than the
   * framework Switch.
   */
  @NonNull
  public final SwitchCompat notificationsItemSubscriptionsSwitch;

  @NonNull
  public final TextView notificationsItemSubtitle;

  @NonNull
  public final TextView notificationsItemTitle;

  private ListItemNotificationsTopicBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout notificationsChannelsButton, @NonNull View notificationsItemDivider,
      @NonNull SwitchCompat notificationsItemSubscriptionsSwitch,
      @NonNull TextView notificationsItemSubtitle, @NonNull TextView notificationsItemTitle) {
    this.rootView = rootView;
    this.notificationsChannelsButton = notificationsChannelsButton;
    this.notificationsItemDivider = notificationsItemDivider;
    this.notificationsItemSubscriptionsSwitch = notificationsItemSubscriptionsSwitch;
    this.notificationsItemSubtitle = notificationsItemSubtitle;
    this.notificationsItemTitle = notificationsItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNotificationsTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNotificationsTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only yields layout params; with attach set to false, the returned view is the
    // layout root that bind searches.
    View root = inflater.inflate(R.layout.list_item_notifications_topic, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNotificationsTopicBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout notificationsChannelsButton = (ConstraintLayout) rootView;

      // The order is divider, switch, subtitle, title: with the switch and title both missing, the
      // message names notifications_item_subscriptions_switch.
      id = R.id.notifications_item_divider;
      View notificationsItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (notificationsItemDivider == null) {
        break missingId;
      }

      id = R.id.notifications_item_subscriptions_switch;
      // The generic result is cast on assignment, so a view with this id that is not a
      // SwitchCompat throws ClassCastException here.
      SwitchCompat notificationsItemSubscriptionsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsItemSubscriptionsSwitch == null) {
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

      // Only reached after all four lookups found a view, so every @NonNull field holds one.
      return new ListItemNotificationsTopicBinding((ConstraintLayout) rootView,
          notificationsChannelsButton, notificationsItemDivider,
          notificationsItemSubscriptionsSwitch, notificationsItemSubtitle, notificationsItemTitle);
    }
    // getResourceName turns the id left by the failed lookup into its readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
