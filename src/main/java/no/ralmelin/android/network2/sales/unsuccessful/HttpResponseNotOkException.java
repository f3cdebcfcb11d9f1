package no.ralmelin.android.network2.sales.unsuccessful;

import app.network.HttpErrorBody;

import responses.ResponseFactory;

import retrofit2.HttpException;

import zb.d0_2;

/**
 * Retrofit HTTP failure that also carries the server's parsed error body, so callers can read it
 * without re-parsing the response.
 */
public final class HttpResponseNotOkException extends HttpException {

    public final HttpErrorBody errorResponse;

    public HttpResponseNotOkException(final d0_2 response, final HttpErrorBody errorResponse) {
        super(ResponseFactory.error(response.l, response));
        this.errorResponse = errorResponse;
    }

    /**
     * Leaves errorResponse null, so readers must check it before use.
     */
    public HttpResponseNotOkException() {
        super(null);
        this.errorResponse = null;
    }
}
