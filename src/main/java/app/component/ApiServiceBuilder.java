package app.component;

import java.util.concurrent.TimeUnit;

import app.cache.CacheControlInterceptor;
import app.cache.Codec;
import app.cache.NetworkCacheInterceptor;
import app.network.SalesResponseInterceptor;
import app.service.ApiService;
import auth.ApiKeyInterceptor;
import auth.ClientInfoInterceptor;
import auth.RequestInterceptor;
import auth.SigningInterceptor;

/**
 * Holds the shared interceptors for the main API, and createApiService wires them into a new
 * client on each call.
 */
public final class ApiServiceBuilder {
   public final String baseUrl;
   public final ApiKeyInterceptor apiKeyInterceptor;
   public final SalesResponseInterceptor responseInterceptor;
   public final ClientInfoInterceptor clientInfoInterceptor;
   public final RequestInterceptor requestInterceptor;
   public final SigningInterceptor signingInterceptor;
   public final sd.a_2 converterFactory;
   public final zb.c_2 cache;
   public final NetworkCacheInterceptor networkInterceptor;

   public ApiServiceBuilder(String baseUrl, String apiKey, String secret, SalesResponseInterceptor responseInterceptor,
         RequestInterceptor requestInterceptor, ClientInfoInterceptor clientInfoInterceptor, sd.a_2 converterFactory,
         zb.c_2 cache, NetworkCacheInterceptor networkInterceptor, kd.a_2 clock, Codec codec) {
      // The base URL is combined with the "/api/v1.0/" path segment.
      this.baseUrl = a2.a_2.f(baseUrl, "/api/v1.0/");
      apiKeyInterceptor = new ApiKeyInterceptor(apiKey);
      this.responseInterceptor = responseInterceptor;
      this.clientInfoInterceptor = clientInfoInterceptor;
      this.requestInterceptor = requestInterceptor;
      signingInterceptor = new SigningInterceptor(apiKey, secret, clock, codec);
      this.converterFactory = converterFactory;
      this.cache = cache;
      this.networkInterceptor = networkInterceptor;
   }

   /**
    * Each call builds a new client, so the interceptors passed in apply only to the service it
    * returns.
    */
   public final ApiService createApiService(zb.u_2... interceptors) {
      nc.a_2 logging = new nc.a_2();
      logging.c(nc.a_2.a_3.NONE);
      zb.x_2.a_2 clientBuilder = new zb.x_2.a_2();
      // Caller-supplied interceptors are registered as network interceptors first.
      for (zb.u_2 interceptor : interceptors) {
         clientBuilder.b(interceptor);
      }
      clientBuilder.k = cache;
      // Application interceptors run in the order they are added, and signing is added last, after
      // the API key, client info and cache-control interceptors.
      clientBuilder.a(responseInterceptor);
      clientBuilder.a(requestInterceptor);
      clientBuilder.a(clientInfoInterceptor);
      clientBuilder.a(apiKeyInterceptor);
      clientBuilder.a(new CacheControlInterceptor(TimeUnit.SECONDS));
      clientBuilder.a(signingInterceptor);
      // The network cache interceptor and logging come after any caller-supplied network
      // interceptors.
      clientBuilder.b(networkInterceptor);
      clientBuilder.b(logging);
      zb.x_2 client = new zb.x_2(clientBuilder);
      qd.c0_2.b_2 builder = new qd.c0_2.b_2();
      builder.b = client;
      // The call adapter is built with a null scheduler here, unlike the mobile config service.
      builder.a(new rd.g_2(null));
      builder.c(baseUrl);
      builder.b(converterFactory);
      return builder.d().b(ApiService.class);
   }
}
