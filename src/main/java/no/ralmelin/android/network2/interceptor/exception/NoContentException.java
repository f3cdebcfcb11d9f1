/*
 * Unchecked exception for an HTTP 204 reply, which has no body.
 */
package no.ralmelin.android.network2.interceptor.exception;

public final class NoContentException extends RuntimeException {
    public NoContentException() {
        super("Server returned HTTP status '204 No Content'");
    }
}
