/*
 * Binds the notification details layout to typed fields for its root ConstraintLayout, a
 * ProgressBar, a RecyclerView and a Toolbar. Inflating goes through the three-argument inflate
 * overload, whose attach step runs before bind. bind then resolves the three children in a fixed
 * order and stops at the first one that is absent.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityNotificationDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar notificationProgress;

  @NonNull
  public final RecyclerView notificationRecycler;

  @NonNull
  public final Toolbar toolbar;

  private ActivityNotificationDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar notificationProgress, @NonNull RecyclerView notificationRecycler,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.notificationProgress = notificationProgress;
    this.notificationRecycler = notificationRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent layout params and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false and added by hand. Because the add comes first, a
    // missing child found later by bind still leaves the view inside parent.
    View root = inflater.inflate(R.layout.activity_notification_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so any break leaves id pointing at the
    // view that was not found.
    missingId: {
      id = R.id.notification_progress;
      // If a view is found under this ID but is of another type, assignment throws
      // ClassCastException instead of breaking out.
      ProgressBar notificationProgress = ViewBindings.findChildViewById(rootView, id);
      if (notificationProgress == null) {
        break missingId;
      }

      id = R.id.notification_recycler;
      RecyclerView notificationRecycler = ViewBindings.findChildViewById(rootView, id);
      if (notificationRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout passes all
      // lookups and then throws ClassCastException.
      return new ActivityNotificationDetailsBinding((ConstraintLayout) rootView,
          notificationProgress, notificationRecycler, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
