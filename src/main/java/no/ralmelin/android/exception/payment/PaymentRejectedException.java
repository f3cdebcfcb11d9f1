/*
 * Rejection built from a status and an ErrorResponse, so hasBody is true and headers are null.
 */
package no.ralmelin.android.exception.payment;

import app.order.ErrorResponse;

import no.ralmelin.android.exception.ResponseStatusException;

public class PaymentRejectedException extends ResponseStatusException {

    public PaymentRejectedException(int status, ErrorResponse errorResponse) {
        super(status, null, errorResponse);
    }
}
