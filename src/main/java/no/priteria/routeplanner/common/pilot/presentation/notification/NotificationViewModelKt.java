/*
 * Exposes one shared SimpleDateFormat that prints the full weekday, a two-digit day with a dot,
 * the full month name and a four-digit year.
 */
package no.priteria.routeplanner.common.pilot.presentation.notification;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public final class NotificationViewModelKt {
    @SuppressLint({"SimpleDateFormat"})
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd. MMMM yyyy");

    public static final SimpleDateFormat getDateFormat() {
        return dateFormat;
    }
}
