/*
 * Copies the status and message from the wrapped exception and adds the given calendar id, exposed
 * as calendarId.
 */
package no.ralmelin.android.exception.payment;

import no.ralmelin.android.exception.ResponseStatusException;

public class SalesCalendarExpiredException extends ResponseStatusException {

    public final String calendarId;

    public SalesCalendarExpiredException(ResponseStatusException e, String calendarId) {
        super(e.statusCode, null, e.getMessage());
        this.calendarId = calendarId;
    }
}
