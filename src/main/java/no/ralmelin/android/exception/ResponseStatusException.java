/*
 * Carries an HTTP status code together with an ErrorResponse. The message constructor builds the
 * ErrorResponse from the status as text and the message, and leaves hasBody false. The
 * ErrorResponse constructor takes its message from that response and sets hasBody true. toString
 * shows the status and the response as JSON.
 */
package no.ralmelin.android.exception;

import app.order.ErrorResponse;

import org.apache.http.Header;
import org.apache.http.HttpException;

public class ResponseStatusException extends HttpException {

    public final int statusCode;

    public final ErrorResponse errorResponse;

    /** Headers can be null. */
    public final Header[] headers;

    public boolean hasBody = false;

    public ResponseStatusException(int status, Header[] headers, String message) {
        super(message);
        this.statusCode = status;
        this.headers = headers;
        errorResponse = new ErrorResponse("" + status, message);
    }

    public ResponseStatusException(int status, Header[] headers, ErrorResponse errorResponse) {
        // Concatenating with an empty string turns a null message into the text null.
        super("" + errorResponse.getMessage());
        this.errorResponse = errorResponse;
        this.statusCode = status;
        this.headers = headers;
        hasBody = true;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public ResponseStatusException() {
        super((String) null);
        throw new NullPointerException();
    }

    @Override
    public final String toString() {
        return "Status code: "+statusCode+"\nBody: " + errorResponse.toJsonString();
    }
}
