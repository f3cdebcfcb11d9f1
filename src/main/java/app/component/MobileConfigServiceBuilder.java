package app.component;

import app.cache.Codec;
import app.cache.NetworkCacheInterceptor;
import app.config.MobileConfigService;
import auth.ApiKeyInterceptor;
import auth.SigningInterceptor;

public final class MobileConfigServiceBuilder {
   public final String baseUrl;
   public final ApiKeyInterceptor apiKeyInterceptor;
   public final SigningInterceptor signingInterceptor;
   public final sd.a_2 converterFactory;
   public final zb.c_2 cache;
   public final NetworkCacheInterceptor networkInterceptor;

   public MobileConfigServiceBuilder(String baseUrl, String apiKey, String secret, sd.a_2 converterFactory, zb.c_2 cache,
         NetworkCacheInterceptor networkInterceptor, kd.a_2 clock, Codec codec) {
      // The base URL is combined with the "/mobileconfig/" path segment.
      this.baseUrl = a2.a_2.f(baseUrl, "/mobileconfig/");
      apiKeyInterceptor = new ApiKeyInterceptor(apiKey);
      signingInterceptor = new SigningInterceptor(apiKey, secret, clock, codec);
      this.converterFactory = converterFactory;
      this.cache = cache;
      this.networkInterceptor = networkInterceptor;
   }

   /**
    * Builds the service on the given client, so the client's own interceptors decide what runs on
    * each call.
    */
   public final MobileConfigService createMobileConfigService(zb.x_2 client) {
      qd.c0_2.b_2 builder = new qd.c0_2.b_2();
      builder.b = client;
      f7.p scheduler = b8.a_2.c;
      // Fails fast with a clear message when the static scheduler has not been set, rather than
      // failing later inside the call adapter.
      if (scheduler == null) {
         throw new NullPointerException("scheduler == null");
      }
      builder.a(new rd.g_2(scheduler));
      builder.c(baseUrl);
      builder.b(converterFactory);
      return builder.d().b(MobileConfigService.class);
   }
}
