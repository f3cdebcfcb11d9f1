/*
 * Wraps a non-OK HTTP reply as a Retrofit HttpException and keeps the parsed error body with it;
 * the no-argument form builds a bare 500 reply with an empty body and a null error body.
 */
package no.ralmelin.android.network2.sales.unsuccessful;

import app.network.HttpErrorBody;

import retrofit2.Response;

import retrofit2.HttpException;

import okhttp3.ResponseBody;

public final class HttpResponseNotOkException extends HttpException {

    public final HttpErrorBody errorResponse;

    public HttpResponseNotOkException(final okhttp3.Response response, final HttpErrorBody errorResponse) {
        super(Response.error(response.body(), response));
        this.errorResponse = errorResponse;
    }

    public HttpResponseNotOkException() {
        super(Response.error(500, ResponseBody.create(null, "")));
        this.errorResponse = null;
    }
}
