/*
 * Binds the notifications settings layout to typed fields for its root ConstraintLayout, a
 * RecyclerView and a Toolbar. inflate builds the view tree and hands it to bind, which looks up
 * both children by ID and throws if either is absent.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityNotificationsSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView notificationsSettingsRecycler;

  @NonNull
  public final Toolbar toolbar;

  private ActivityNotificationsSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView notificationsSettingsRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.notificationsSettingsRecycler = notificationsSettingsRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only shapes the layout params. attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_notifications_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives one exit for every missing view, so the throw below is written once
    // and reads id to know which view was missing.
    missingId: {
      id = R.id.notifications_settings_recycler;
      RecyclerView notificationsSettingsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSettingsRecycler == null) {
        break missingId;
      }

      // Reached only when the RecyclerView was found. If the toolbar is then absent, the message
      // names R.id.toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast without a check and throws ClassCastException if it is not a
      // ConstraintLayout.
      return new ActivityNotificationsSettingsBinding((ConstraintLayout) rootView,
          notificationsSettingsRecycler, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
