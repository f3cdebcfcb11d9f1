/*
 * Copies the wrapped exception's status and message; its headers and ErrorResponse are not kept,
 * and hasBody stays false.
 */
package no.ralmelin.android.exception.payment;

import no.ralmelin.android.exception.ResponseStatusException;

public class DataSetPaymentException extends ResponseStatusException {

    public DataSetPaymentException(ResponseStatusException e) {
        super(e.statusCode, null, e.getMessage());
    }
}
