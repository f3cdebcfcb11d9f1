package no.ralmelin.android.exception;

import org.apache.http.HttpStatus;

/** Thrown when the server reports that this client is deprecated. */
public class DeprecatedClientException extends ResponseStatusException {

    public DeprecatedClientException() {
        super(HttpStatus.SC_OK, null, "Server says client is deprecated");
    }
}
