/*
 * An OkHttp interceptor that sends each request through it with a User-Agent header built once, at
 * construction, by MetaUtil.
 */
package no.priteria.routeplanner.common.data;

import android.content.Context;

import java.io.IOException;

import no.priteria.routeplanner.common.util.MetaUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    private String userAgent;

    public UserAgentInterceptor(Context context) {
        userAgent = MetaUtil.getUserAgent(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // header replaces any User-Agent already set; method and body are carried over unchanged.
        requestBuilder.header("User-Agent", userAgent);
        requestBuilder.method(request.method(), request.body());
        Request finalRequest = requestBuilder.build();
        return chain.proceed(finalRequest);
    }
}
