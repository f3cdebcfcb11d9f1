/*
 * Inflates or wraps the list_item_notifications_spacer layout, which needs no child lookups: bind
 * only casts the root to ConstraintLayout and exposes it both as getRoot and as
 * notificationsChannelsButton. Because nothing is looked up, bind fails only on a null or wrongly
 * typed root.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ListItemNotificationsSpacerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root; no child view is involved.
   */
  @NonNull
  public final ConstraintLayout notificationsChannelsButton;

  private ListItemNotificationsSpacerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout notificationsChannelsButton) {
    this.rootView = rootView;
    this.notificationsChannelsButton = notificationsChannelsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNotificationsSpacerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNotificationsSpacerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is a separate step so that bind gets
    // the layout root.
    View root = inflater.inflate(R.layout.list_item_notifications_spacer, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNotificationsSpacerBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so this check is what stops a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout throws ClassCastException here.
    ConstraintLayout notificationsChannelsButton = (ConstraintLayout) rootView;

    return new ListItemNotificationsSpacerBinding((ConstraintLayout) rootView,
        notificationsChannelsButton);
  }
}
