/*
 * Payment failure with a status code, built either from a reason and a code or from another
 * exception's status and message, never with headers.
 */
package no.ralmelin.android.exception.payment;

import no.ralmelin.android.exception.ResponseStatusException;

public class PaymentFailedException extends ResponseStatusException {

    public PaymentFailedException(String reason, int statusCode) {
        super(statusCode, null, reason);
    }

    public PaymentFailedException(ResponseStatusException e) {
        super(e.statusCode, null, e.getMessage());
    }

}
