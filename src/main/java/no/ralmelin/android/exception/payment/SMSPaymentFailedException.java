/*
 * Payment failure that copies the wrapped exception's status and message but not its
 * ErrorResponse.
 */
package no.ralmelin.android.exception.payment;

import no.ralmelin.android.exception.ResponseStatusException;

public class SMSPaymentFailedException extends PaymentFailedException {

    public SMSPaymentFailedException(ResponseStatusException e) {
        super(e);
    }

}
