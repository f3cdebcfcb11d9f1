/*
 * Binds the notifications privacy policy layout to typed fields for its root ConstraintLayout, two
 * Buttons, two TextViews and a Toolbar. Callers reach the views through these final fields after
 * inflate or bind. bind checks the five children in declaration order and throws a
 * NullPointerException naming the first one it cannot find, so a partly matching layout never
 * yields an instance.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import no.priteria.routeplanner.common.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityNotificationsPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button messagerPrivacyPolicyDisconnectButton;

  @NonNull
  public final Button messagesPrivacyPolicyAcceptButton;

  @NonNull
  public final TextView messagesPrivacyPolicyDisconnect;

  @NonNull
  public final TextView messagesPrivacyPolicyHtml;

  @NonNull
  public final Toolbar toolbar;

  private ActivityNotificationsPrivacyPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button messagerPrivacyPolicyDisconnectButton,
      @NonNull Button messagesPrivacyPolicyAcceptButton,
      @NonNull TextView messagesPrivacyPolicyDisconnect, @NonNull TextView messagesPrivacyPolicyHtml,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.messagerPrivacyPolicyDisconnectButton = messagerPrivacyPolicyDisconnectButton;
    this.messagesPrivacyPolicyAcceptButton = messagesPrivacyPolicyAcceptButton;
    this.messagesPrivacyPolicyDisconnect = messagesPrivacyPolicyDisconnect;
    this.messagesPrivacyPolicyHtml = messagesPrivacyPolicyHtml;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationsPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent only to build layout params, and the view joins parent at addView
    // below. That call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_notifications_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsPrivacyPolicyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookup order decides which ID is reported when several are absent. If both buttons are
      // missing, only messager_privacy_policy_disconnect_button is named.
      id = R.id.messager_privacy_policy_disconnect_button;
      // ViewBindings searches below rootView. If a view of another class sits under this ID,
      // assignment throws ClassCastException.
      Button messagerPrivacyPolicyDisconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (messagerPrivacyPolicyDisconnectButton == null) {
        break missingId;
      }

      id = R.id.messages_privacy_policy_accept_button;
      Button messagesPrivacyPolicyAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (messagesPrivacyPolicyAcceptButton == null) {
        break missingId;
      }

      id = R.id.messages_privacy_policy_disconnect;
      TextView messagesPrivacyPolicyDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (messagesPrivacyPolicyDisconnect == null) {
        break missingId;
      }

      id = R.id.messages_privacy_policy_html;
      TextView messagesPrivacyPolicyHtml = ViewBindings.findChildViewById(rootView, id);
      if (messagesPrivacyPolicyHtml == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null views. The root cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ActivityNotificationsPrivacyPolicyBinding((ConstraintLayout) rootView,
          messagerPrivacyPolicyDisconnectButton, messagesPrivacyPolicyAcceptButton,
          messagesPrivacyPolicyDisconnect, messagesPrivacyPolicyHtml, toolbar);
    }
    // id holds the last ID assigned, which is the one whose lookup failed. Here it is turned into
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
