/*
 * Binds the booking_item layout, a LinearLayout row with a chevron image, an icon and a text,
 * exposing the root a second time as bookingRow. Inflate builds the row, optionally attaches it to
 * a parent and passes it to bind. Bind resolves the three children in order and throws on the
 * first absent id.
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

public final class BookingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookingChevron;

  @NonNull
  public final ImageView bookingIcon;

  /**
   * Same object as rootView; bind casts the root and passes it for both.
   */
  @NonNull
  public final LinearLayout bookingRow;

  @NonNull
  public final TextView bookingText;

  private BookingItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView bookingChevron,
      @NonNull ImageView bookingIcon, @NonNull LinearLayout bookingRow,
      @NonNull TextView bookingText) {
    this.rootView = rootView;
    this.bookingChevron = bookingChevron;
    this.bookingIcon = bookingIcon;
    this.bookingRow = bookingRow;
    this.bookingText = bookingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, lets the inflater give the row its layout params; the row is
    // attached only by the addView below.
    View root = inflater.inflate(R.layout.booking_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from any lookup leaves id set to that lookup's id. For example, if booking_icon is
    // absent, the chevron is found first, and the message names booking_icon.
    missingId: {
      id = R.id.booking_chevron;
      ImageView bookingChevron = ViewBindings.findChildViewById(rootView, id);
      if (bookingChevron == null) {
        break missingId;
      }

      id = R.id.booking_icon;
      ImageView bookingIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookingIcon == null) {
        break missingId;
      }

      // The cast sits between lookups but does not touch id, so a ClassCastException here is the
      // only way a wrong root class surfaces.
      LinearLayout bookingRow = (LinearLayout) rootView;

      id = R.id.booking_text;
      TextView bookingText = ViewBindings.findChildViewById(rootView, id);
      if (bookingText == null) {
        break missingId;
      }

      // rootView and bookingRow carry the same view, so the constructor receives the root twice.
      return new BookingItemBinding((LinearLayout) rootView, bookingChevron, bookingIcon, bookingRow,
          bookingText);
    }
    // Only reachable through a break; converts the failing id to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
