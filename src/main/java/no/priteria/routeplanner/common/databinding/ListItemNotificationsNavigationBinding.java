/*
 * Inflates or wraps the list_item_notifications_navigation layout and exposes its ConstraintLayout
 * root together with a divider, an icon, a subtitle and a title. Both inflate overloads route
 * through bind, which checks each required child by id in a fixed order and either builds the
 * binding with all five references or throws a NullPointerException naming the first id it could
 * not find. Every field is final and set once by the private constructor.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ListItemNotificationsNavigationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind fills this field by casting the root, so it and getRoot return one and the same object.
   */
  @NonNull
  public final ConstraintLayout notificationsChannelsButton;

  @NonNull
  public final View notificationsItemDivider;

  /**
   * findChildViewById is generic, so the assignment in bind casts the found view, and a view with
   * this id that is not an ImageView fails there with ClassCastException.
   */
  @NonNull
  public final ImageView notificationsItemIcon;

  @NonNull
  public final TextView notificationsItemSubtitle;

  @NonNull
  public final TextView notificationsItemTitle;

  private ListItemNotificationsNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout notificationsChannelsButton, @NonNull View notificationsItemDivider,
      @NonNull ImageView notificationsItemIcon, @NonNull TextView notificationsItemSubtitle,
      @NonNull TextView notificationsItemTitle) {
    this.rootView = rootView;
    this.notificationsChannelsButton = notificationsChannelsButton;
    this.notificationsItemDivider = notificationsItemDivider;
    this.notificationsItemIcon = notificationsItemIcon;
    this.notificationsItemSubtitle = notificationsItemSubtitle;
    this.notificationsItemTitle = notificationsItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNotificationsNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNotificationsNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the result the layout root; attaching it is the
    // next, separate step.
    View root = inflater.inflate(R.layout.list_item_notifications_navigation, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNotificationsNavigationBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before any lookup.
      ConstraintLayout notificationsChannelsButton = (ConstraintLayout) rootView;

      // Lookups run as divider, icon, subtitle, title; if both icon and title are missing, the
      // exception names notifications_item_icon.
      id = R.id.notifications_item_divider;
      View notificationsItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (notificationsItemDivider == null) {
        break missingId;
      }

      id = R.id.notifications_item_icon;
      ImageView notificationsItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationsItemIcon == null) {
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

      // Only reached once every lookup succeeded, so all @NonNull fields receive real views.
      return new ListItemNotificationsNavigationBinding((ConstraintLayout) rootView,
          notificationsChannelsButton, notificationsItemDivider, notificationsItemIcon,
          notificationsItemSubtitle, notificationsItemTitle);
    }
    // id still holds the value set just before the failed lookup, which getResourceName turns into
    // a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
