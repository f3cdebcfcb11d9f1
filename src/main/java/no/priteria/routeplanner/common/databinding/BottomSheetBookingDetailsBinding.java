/*
 * Binds the bottom_sheet_booking_details layout so its ten child views become typed fields on a
 * ConstraintLayout root. The views are two booking buttons with an icon, several text views, a
 * close image, an icon and a plain spacer view. Inflate creates the tree and passes it to bind.
 * Bind looks the views up one by one in the order they are declared and either returns the holder
 * or throws a NullPointerException naming the first missing id.
 */
package no.priteria.routeplanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import no.priteria.routeplanner.common.R;

public final class BottomSheetBookingDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bookOnlineButton;

  @NonNull
  public final ImageView bookOnlineButtonIcon;

  @NonNull
  public final Button bookPhoneButton;

  @NonNull
  public final TextView bookingTimeText;

  @NonNull
  public final ImageView closeBottomSheet;

  /**
   * Typed as a plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View containerStretcher;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView performerText;

  /**
   * Declared as a TextView in this layout, while other bindings type the same toolbar id as a
   * Toolbar; the type is chosen per layout, not per id.
   */
  @NonNull
  public final TextView toolbar;

  private BottomSheetBookingDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bookOnlineButton, @NonNull ImageView bookOnlineButtonIcon,
      @NonNull Button bookPhoneButton, @NonNull TextView bookingTimeText,
      @NonNull ImageView closeBottomSheet, @NonNull View containerStretcher,
      @NonNull ImageView icon, @NonNull TextView label, @NonNull TextView performerText,
      @NonNull TextView toolbar) {
    this.rootView = rootView;
    this.bookOnlineButton = bookOnlineButton;
    this.bookOnlineButtonIcon = bookOnlineButtonIcon;
    this.bookPhoneButton = bookPhoneButton;
    this.bookingTimeText = bookingTimeText;
    this.closeBottomSheet = closeBottomSheet;
    this.containerStretcher = containerStretcher;
    this.icon = icon;
    this.label = label;
    this.performerText = performerText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBookingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBookingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives matching layout params without attaching; the root joins
    // the parent only through addView below.
    View root = inflater.inflate(R.layout.bottom_sheet_booking_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBookingDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Ten lookups run in the same order as the fields. id is reassigned before each one, so the
    // first null ends the block with id naming that view and leaves the later views unchecked.
    missingId: {
      id = R.id.bookOnlineButton;
      Button bookOnlineButton = ViewBindings.findChildViewById(rootView, id);
      if (bookOnlineButton == null) {
        break missingId;
      }

      id = R.id.bookOnlineButtonIcon;
      ImageView bookOnlineButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookOnlineButtonIcon == null) {
        break missingId;
      }

      id = R.id.bookPhoneButton;
      Button bookPhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (bookPhoneButton == null) {
        break missingId;
      }

      id = R.id.bookingTimeText;
      TextView bookingTimeText = ViewBindings.findChildViewById(rootView, id);
      if (bookingTimeText == null) {
        break missingId;
      }

      id = R.id.closeBottomSheet;
      ImageView closeBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (closeBottomSheet == null) {
        break missingId;
      }

      id = R.id.containerStretcher;
      // Any view under the root with this id is accepted regardless of its class, unlike the typed
      // lookups around it.
      View containerStretcher = ViewBindings.findChildViewById(rootView, id);
      if (containerStretcher == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.performerText;
      TextView performerText = ViewBindings.findChildViewById(rootView, id);
      if (performerText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // A view with this id that is not a TextView fails with ClassCastException here, rather than
      // being reported as missing.
      TextView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all ten children are found, so a missing
      // child is always reported before a wrong root class.
      return new BottomSheetBookingDetailsBinding((ConstraintLayout) rootView, bookOnlineButton,
          bookOnlineButtonIcon, bookPhoneButton, bookingTimeText, closeBottomSheet,
          containerStretcher, icon, label, performerText, toolbar);
    }
    // For example, if performerText is absent, nine earlier lookups succeed, id is left at
    // R.id.performerText, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
