/*
 * Wraps the list_item_notifications_date layout, whose root is itself a TextView. No child lookups
 * are needed, so bind cannot fail on a missing view, and the single view is exposed twice: as
 * getRoot and as notificationsItemTitle.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ListItemNotificationsDateBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView notificationsItemTitle;

  private ListItemNotificationsDateBinding(@NonNull TextView rootView,
      @NonNull TextView notificationsItemTitle) {
    this.rootView = rootView;
    this.notificationsItemTitle = notificationsItemTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNotificationsDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNotificationsDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done separately so that bind receives
    // the TextView root and not the parent.
    View root = inflater.inflate(R.layout.list_item_notifications_date, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNotificationsDateBinding bind(@NonNull View rootView) {
    // In Java, casting null succeeds, so without this check a null root would produce a binding
    // whose fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView notificationsItemTitle = (TextView) rootView;

    return new ListItemNotificationsDateBinding((TextView) rootView, notificationsItemTitle);
  }
}
