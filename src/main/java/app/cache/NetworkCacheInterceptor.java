package app.cache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor that lets the HTTP cache store successful GET responses the server sent
 * without cache headers. They are stored as "max-age=0": online every request still goes to the
 * server, and CacheControlInterceptor can fall back to the stored copy when the network fails.
 */
public class NetworkCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final Response response = chain.proceed(request);
        if (!"GET".equals(request.method()) || !response.isSuccessful()
                || response.header("Cache-Control") != null) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=0")
                .build();
    }
}
