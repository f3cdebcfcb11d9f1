/*
 * Receives the parsed error body of a failed sales response just before the interceptor throws.
 */
package app.network;

public interface UnsuccessfulResponseListener {
    void onUnsuccessful(final HttpErrorBody errorBody);
}
