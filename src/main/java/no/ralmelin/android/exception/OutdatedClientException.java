/*
 * Outdated-client signal keeping the given status and ErrorResponse, without headers.
 */
package no.ralmelin.android.exception;

import app.order.ErrorResponse;

public class OutdatedClientException extends ResponseStatusException {

    public OutdatedClientException(int status, ErrorResponse errorResponse) {
        super(status, null, errorResponse);
    }
}
