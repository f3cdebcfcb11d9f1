/*
 * Binds the note layout, a LinearLayout root with an info icon, a warning icon and a text view.
 * bind looks up each of the three by id among the root's children.
 * tripPointTransportationTypeContainer is the root itself, cast rather than searched, so only
 * three lookups can fail and that field always equals rootView. Both inflate overloads end in
 * bind, which builds the binding only once all three children are found.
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

public final class ViewNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root LinearLayout, the same object that getRootLayout returns.
   */
  @NonNull
  public final LinearLayout tripPointTransportationTypeContainer;

  @NonNull
  public final ImageView viewNoteInfoIcon;

  @NonNull
  public final TextView viewNoteText;

  @NonNull
  public final ImageView viewNoteWarnIcon;

  private ViewNoteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout tripPointTransportationTypeContainer,
      @NonNull ImageView viewNoteInfoIcon, @NonNull TextView viewNoteText,
      @NonNull ImageView viewNoteWarnIcon) {
    this.rootView = rootView;
    this.tripPointTransportationTypeContainer = tripPointTransportationTypeContainer;
    this.viewNoteInfoIcon = viewNoteInfoIcon;
    this.viewNoteText = viewNoteText;
    this.viewNoteWarnIcon = viewNoteWarnIcon;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ViewNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so an optional parent only lends layout parameters;
    // addView below attaches it when asked.
    View root = inflater.inflate(R.layout.view_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoteBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      // This needs no lookup, so it sits outside the checks that break to the error. A root that
      // is not a LinearLayout fails here with ClassCastException.
      LinearLayout tripPointTransportationTypeContainer = (LinearLayout) rootView;

      // Lookups run in the order info icon, text, warning icon; when several are missing, the
      // first in this order is the one reported.
      id = R.id.view_note_info_icon;
      ImageView viewNoteInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewNoteInfoIcon == null) {
        break missingId;
      }

      id = R.id.view_note_text;
      TextView viewNoteText = ViewBindings.findChildViewById(rootView, id);
      if (viewNoteText == null) {
        break missingId;
      }

      id = R.id.view_note_warn_icon;
      ImageView viewNoteWarnIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewNoteWarnIcon == null) {
        break missingId;
      }

      return new ViewNoteBinding((LinearLayout) rootView, tripPointTransportationTypeContainer,
          viewNoteInfoIcon, viewNoteText, viewNoteWarnIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
