/*
 * Passes every request down the OkHttp chain and inspects only unsuccessful (non-2xx) responses.
 * For those it reads a peeked copy of the body and parses it with Gson as an HttpErrorBody. It
 * then hands the result to each registered listener and throws HttpResponseNotOkException instead
 * of returning. When the body is missing, empty, unreadable or unparseable, the failed response is
 * returned unchanged to the caller.
 */
package app.network;

import com.google.gson.Gson;

import java.io.EOFException;
import java.util.HashSet;

import no.ralmelin.android.network2.sales.unsuccessful.HttpResponseNotOkException;

import okio.Buffer;
import okio.BufferedSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class SalesResponseInterceptor implements Interceptor {
    public static final Logger log;
    public final Gson parser;
    /**
     * Starts empty and is only read here; a HashSet gives no fixed order in which listeners are
     * called.
     */
    public final HashSet<UnsuccessfulResponseListener> listeners;

    public static String readBody(final Response response) throws java.io.IOException {
        final ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // peek() reads ahead without consuming, so the response keeps its full body for whoever
        // reads it next.
        final BufferedSource source = body.source().peek();
        final Buffer buffer = new Buffer();
        // Pulls the whole body into the source's buffer, so the size taken on the next line is the
        // full body length.
        source.request(Long.MAX_VALUE);
        long remaining = Math.min(Long.MAX_VALUE, source.getBuffer().size());
        while (remaining > 0L) {
            final long read = source.read(buffer, remaining);
            if (read == -1L) {
                throw new EOFException();
            }
            remaining -= read;
        }
        // The copy is wrapped with the original content type so that string() decodes it with that
        // charset.
        return ResponseBody.create(body.contentType(), buffer.size(), buffer).string();
    }
    
    @Override
    public final Response intercept(final Interceptor.Chain chain) throws java.io.IOException {
        final Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            final Logger log = SalesResponseInterceptor.log;
            final Request request = response.request();
            final String method = request.method();
            final String url = request.url().toString();
            HttpErrorBody parse;
            try {
                final String body = readBody(response);
                if (body != null) {
                    // Gson returns null for an empty body, which leads to the pass-through path
                    // below.
                    parse = this.parser.fromJson(body, HttpErrorBody.class);
                    log.getClass();
                }
                else {
                    log.getClass();
                    parse = null;
                }
            }
            catch (final Exception ex) {
                // Any read or JSON failure is swallowed here and also falls back to returning the
                // response.
                log.getClass();
                parse = null;
            }
            if (parse != null) {
                for (final UnsuccessfulResponseListener unsuccessfulResponseListener : this.listeners) {
                    unsuccessfulResponseListener.onUnsuccessful(parse);
                }
                // Thrown only after all listeners have run; a listener that throws ends the loop,
                // and its exception propagates instead of this one.
                throw new HttpResponseNotOkException(response, parse);
            }
        }
        return response;
    }
    
    public SalesResponseInterceptor() {
        this(new Gson());
    }
    
    public SalesResponseInterceptor(final Gson parser) {
        this.listeners = new HashSet<UnsuccessfulResponseListener>();
        this.parser = parser;
    }
    
    static {
        log = LoggerFactory.getLogger(SalesResponseInterceptor.class);
    }
}
