/*
 * Passes each request down the OkHttp chain unchanged. When a GET fails with an IOException, it
 * sends the request a second time with a Cache-Control max-stale directive, so the cache may
 * answer with a stale response.
 */
package app.cache;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

// When a GET request fails, it is retried with a Cache-Control header that accepts a stale cached response.
public final class CacheControlInterceptor implements Interceptor {
    /**
     * Unit in which the max-stale value Integer.MAX_VALUE is given, so a stale response of any age
     * is accepted.
     */
    public final TimeUnit timeUnit;

    public CacheControlInterceptor(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        try {
            return realChain.proceed(request);
        } catch (IOException e) {
            // Requests with any other method get the original exception.
            if(!request.method().equals("GET"))
                throw e;

            Request.Builder builder = new Request.Builder(request);
            CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
            cacheControlBuilder.maxStale(Integer.MAX_VALUE, timeUnit);
            String cacheControl = cacheControlBuilder.build().toString();
            // An empty directive string removes any existing header rather than sending an empty
            // one.
            if (cacheControl.length() == 0) {
                builder.removeHeader("Cache-Control");
            } else {
                builder.header("Cache-Control", cacheControl);
            }
            // An IOException from this second attempt reaches the caller.
            return realChain.proceed(builder.build());
        }
    }
}
