package app.network;

import ec.f_2;

import java.io.EOFException;
import java.util.HashSet;

import no.ralmelin.android.network2.sales.unsuccessful.HttpResponseNotOkException;

import oc.e;
import oc.v_2;

import t6.i_2;

import zb.d0_2;
import zb.e0_2;
import zb.f0_2;
import zb.u_2;
import zb.z;

public final class SalesResponseInterceptor implements u_2 {
    public static final hd.b_2 log;
    public final i_2 parser;
    public final HashSet<UnsuccessfulResponseListener> listeners;

    /**
     * Reads the body through a peeked source, so the response body itself stays unread for later
     * consumers.
     */
    public static String readBody(final d0_2 response) throws EOFException {
        final e0_2 body = response.l;
        if (body == null) {
            // A response without a body yields null, not an empty string.
            return null;
        }
        final v_2 source = body.e().peek();
        final e buffer = new e();
        // Asks the source to buffer the whole body before its size is taken.
        source.g(Long.MAX_VALUE);
        long remaining = Math.min(Long.MAX_VALUE, source.g.g);
        // Copies exactly the buffered byte count; if the source ends early, EOFException is
        // thrown.
        while (remaining > 0L) {
            final long read = source.c0(buffer, remaining);
            if (read == -1L) {
                throw new EOFException();
            }
            remaining -= read;
        }
        return new f0_2(body.b(), buffer.g, buffer).t();
    }
    
    @Override
    public final d0_2 intercept(final u_2.a_2 chain) {
        final f_2 realChain = (f_2) chain;
        final d0_2 response = realChain.a(realChain.e);
        // Only unsuccessful responses are inspected; successful ones pass through unchanged.
        if (!response.e()) {
            final hd.b_2 log = SalesResponseInterceptor.log;
            final z request = response.f;
            final String method = request.b;
            final String url = request.a.i;
            HttpErrorBody parse;
            try {
                final String body = readBody(response);
                if (body != null) {
                    parse = (HttpErrorBody)this.parser.b(HttpErrorBody.class, body);
                    log.getClass();
                }
                else {
                    log.getClass();
                    parse = null;
                }
            }
            catch (final Exception ex) {
                log.getClass();
                parse = null;
            }
            // Only a parsed error body notifies listeners and throws; an unparseable error
            // response is returned to the caller as it is.
            if (parse != null) {
                // HashSet iteration gives no fixed order between listeners.
                for (final UnsuccessfulResponseListener unsuccessfulResponseListener : this.listeners) {
                    unsuccessfulResponseListener.onUnsuccessful(parse);
                }
                throw new HttpResponseNotOkException(response, parse);
            }
        }
        return response;
    }
    
    public SalesResponseInterceptor() {
        this(new i_2());
    }
    
    public SalesResponseInterceptor(final i_2 parser) {
        // The listener set starts empty; this class has no method that adds to it.
        this.listeners = new HashSet<UnsuccessfulResponseListener>();
        this.parser = parser;
    }
    
    static {
        log = hd.c_2.b(SalesResponseInterceptor.class);
    }
}
