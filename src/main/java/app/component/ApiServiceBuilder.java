/*
 * Assembles Retrofit ApiService instances on top of an OkHttp client whose chain adds client info,
 * an API key, cache control and request signing. The constructor fixes the versioned base URL and
 * creates the key and signing interceptors once. Every service built by one builder therefore
 * shares those interceptors, along with the injected cache and interceptors. createApiService
 * builds a fresh client and Retrofit on each call. The order of its addInterceptor calls is the
 * order in which requests pass through the interceptors.
 */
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

public final class ApiServiceBuilder {
   public final String baseUrl;
   public final ApiKeyInterceptor apiKeyInterceptor;
   public final SalesResponseInterceptor responseInterceptor;
   public final ClientInfoInterceptor clientInfoInterceptor;
   public final RequestInterceptor requestInterceptor;
   public final SigningInterceptor signingInterceptor;
   public final retrofit2.converter.gson.GsonConverterFactory converterFactory;
   public final okhttp3.Cache cache;
   public final NetworkCacheInterceptor networkInterceptor;

   public ApiServiceBuilder(String baseUrl, String apiKey, String secret, SalesResponseInterceptor responseInterceptor,
         RequestInterceptor requestInterceptor, ClientInfoInterceptor clientInfoInterceptor, retrofit2.converter.gson.GsonConverterFactory converterFactory,
         okhttp3.Cache cache, NetworkCacheInterceptor networkInterceptor, org.threeten.bp.Clock clock, Codec codec) {
      // Expects a base without a trailing slash: a base B becomes B/api/v1.0/, which ends in the
      // slash that Retrofit requires of a base URL.
      this.baseUrl = baseUrl + "/api/v1.0/";
      apiKeyInterceptor = new ApiKeyInterceptor(apiKey);
      this.responseInterceptor = responseInterceptor;
      this.clientInfoInterceptor = clientInfoInterceptor;
      this.requestInterceptor = requestInterceptor;
      signingInterceptor = new SigningInterceptor(apiKey, secret, clock, codec);
      this.converterFactory = converterFactory;
      this.cache = cache;
      this.networkInterceptor = networkInterceptor;
   }

   public final ApiService createApiService(okhttp3.Interceptor... interceptors) {
      okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
      // Level NONE makes the logging interceptor write nothing, so this client logs no traffic at
      // this level.
      logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
      okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
      // Caller-supplied interceptors are registered as network interceptors first.
      for (okhttp3.Interceptor interceptor : interceptors) {
         clientBuilder.addNetworkInterceptor(interceptor);
      }
      clientBuilder.cache(cache);
      // Application interceptors run in the order added. responseInterceptor is outermost and sees
      // the final response. signingInterceptor runs last and sees the request after every
      // interceptor added before it has changed it.
      clientBuilder.addInterceptor(responseInterceptor);
      clientBuilder.addInterceptor(requestInterceptor);
      clientBuilder.addInterceptor(clientInfoInterceptor);
      clientBuilder.addInterceptor(apiKeyInterceptor);
      clientBuilder.addInterceptor(new CacheControlInterceptor(TimeUnit.SECONDS));
      clientBuilder.addInterceptor(signingInterceptor);
      // Network interceptors run after the cache and only for requests that reach the network. The
      // caller's interceptors therefore come before networkInterceptor and logging.
      clientBuilder.addNetworkInterceptor(networkInterceptor);
      clientBuilder.addNetworkInterceptor(logging);
      okhttp3.OkHttpClient client = clientBuilder.build();
      retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
      builder.client(client);
      builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
      builder.baseUrl(baseUrl);
      builder.addConverterFactory(converterFactory);
      return builder.build().create(ApiService.class);
   }
}
