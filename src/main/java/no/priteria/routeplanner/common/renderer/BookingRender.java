/*
 * Shows a booking as link-coloured text and opens a bottom sheet with the booking's details when
 * the row is tapped. renderBooking expects a view that contains the booking_text view. The click
 * handler builds a fresh sheet on each tap and shows it on the given fragment manager.
 */
package no.priteria.routeplanner.common.renderer;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import androidx.core.content.ContextCompat;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.dialog.BookingDetailsBottomSheet;
import no.priteria.routeplanner.model.Booking;

public class BookingRender {
    public static void renderBooking(View v, Booking booking, FragmentManager fragmentManager) {
        TextView bookingText = (TextView) v.findViewById(R.id.booking_text);
        int color = ContextCompat.getColor(v.getContext(), R.color.linktext);
        bookingText.setTextColor(color);

        v.setOnClickListener(view -> handleBookingClick(booking, fragmentManager, view));
    }

    public static void handleBookingClick(Booking booking, FragmentManager fragmentManager, View view) {
        BookingDetailsBottomSheet dialog = BookingDetailsBottomSheet.Companion.getInstance(booking);
        dialog.show(fragmentManager, "BookingDetailsBottomSheet");
    }
}
