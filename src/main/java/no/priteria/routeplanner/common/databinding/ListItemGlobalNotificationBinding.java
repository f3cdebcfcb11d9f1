/*
 * Binds the global-notification list item: a LinearLayout root with a text view and two image
 * views. The inflate overloads create the view and pass it to bind. bind resolves the text, note
 * image and warning image in that order and throws naming the first one missing, so a returned
 * instance has all three views.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class ListItemGlobalNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView globalNotificationsText;

  @NonNull
  public final ImageView imageNote;

  @NonNull
  public final ImageView imageWarning;

  /**
   * Private; bind calls it only with views it has found.
   */
  private ListItemGlobalNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView globalNotificationsText, @NonNull ImageView imageNote,
      @NonNull ImageView imageWarning) {
    this.rootView = rootView;
    this.globalNotificationsText = globalNotificationsText;
    this.imageNote = imageNote;
    this.imageWarning = imageWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGlobalNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws from addView.
   */
  @NonNull
  public static ListItemGlobalNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root for bind while parent still shapes its layout
    // parameters.
    View root = inflater.inflate(R.layout.list_item_global_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGlobalNotificationBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // The first null lookup breaks out with id set to that view. Example: if image_note is absent,
    // the image_warning lookup is skipped and image_note is reported even if the warning view is
    // also missing.
    missingId: {
      id = R.id.global_notifications_text;
      TextView globalNotificationsText = ViewBindings.findChildViewById(rootView, id);
      if (globalNotificationsText == null) {
        break missingId;
      }

      id = R.id.image_note;
      ImageView imageNote = ViewBindings.findChildViewById(rootView, id);
      if (imageNote == null) {
        break missingId;
      }

      id = R.id.image_warning;
      ImageView imageWarning = ViewBindings.findChildViewById(rootView, id);
      if (imageWarning == null) {
        break missingId;
      }

      // The root is cast without a check; a root that is not a LinearLayout throws
      // ClassCastException.
      return new ListItemGlobalNotificationBinding((LinearLayout) rootView,
          globalNotificationsText, imageNote, imageWarning);
    }
    // The id is resolved to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
