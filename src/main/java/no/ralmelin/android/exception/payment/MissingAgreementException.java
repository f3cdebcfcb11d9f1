/*
 * Keeps the wrapped exception's status and ErrorResponse, so hasBody is true; headers are dropped.
 */
package no.ralmelin.android.exception.payment;

import no.ralmelin.android.exception.ResponseStatusException;

public class MissingAgreementException extends ResponseStatusException {

    public MissingAgreementException(ResponseStatusException exception) {
        super(exception.statusCode, null, exception.errorResponse);
    }
}
