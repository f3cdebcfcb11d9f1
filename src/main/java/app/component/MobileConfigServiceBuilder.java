/*
 * Holds the settings for the mobile config API and turns a caller's OkHttpClient into a Retrofit
 * MobileConfigService. The constructor appends the service path and builds key and signing
 * interceptors from apiKey, secret, clock and codec. createMobileConfigService reads only baseUrl
 * and converterFactory from these fields. It takes every interceptor, timeout and the cache from
 * the client it is given.
 */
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
   public final retrofit2.converter.gson.GsonConverterFactory converterFactory;
   public final okhttp3.Cache cache;
   public final NetworkCacheInterceptor networkInterceptor;

   public MobileConfigServiceBuilder(String baseUrl, String apiKey, String secret, retrofit2.converter.gson.GsonConverterFactory converterFactory, okhttp3.Cache cache,
         NetworkCacheInterceptor networkInterceptor, org.threeten.bp.Clock clock, Codec codec) {
      // A base B becomes B/mobileconfig/, which ends in the slash that Retrofit needs.
      this.baseUrl = baseUrl + "/mobileconfig/";
      apiKeyInterceptor = new ApiKeyInterceptor(apiKey);
      signingInterceptor = new SigningInterceptor(apiKey, secret, clock, codec);
      this.converterFactory = converterFactory;
      this.cache = cache;
      this.networkInterceptor = networkInterceptor;
   }

   public final MobileConfigService createMobileConfigService(okhttp3.OkHttpClient client) {
      retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
      builder.client(client);
      io.reactivex.Scheduler scheduler = io.reactivex.schedulers.Schedulers.io();
      if (scheduler == null) {
         throw new NullPointerException("scheduler == null");
      }
      // Calls made through the service subscribe on the io scheduler, so callers need not add
      // subscribeOn for the network work.
      builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.createWithScheduler(scheduler));
      builder.baseUrl(baseUrl);
      builder.addConverterFactory(converterFactory);
      return builder.build().create(MobileConfigService.class);
   }
}
