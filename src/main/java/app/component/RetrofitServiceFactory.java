/*
 * Dagger factory with two modes, chosen by the constructor used. The eight-provider constructor
 * sets type 0 and builds a MobileConfigServiceBuilder. The RtiModule constructor sets type 1 and
 * builds a MonitoringService over its own OkHttp client. The seven numbered providers mean
 * different things in each mode, and source holds either the codec provider or the module. Each
 * get() call creates new objects, which in type 1 means a fresh client and Retrofit every time.
 */
package app.component;

import app.cache.Codec;
import app.cache.NetworkCacheInterceptor;
import app.di.RtiModule;
import api.MonitoringService;
import auth.ApiKeyInterceptor;

import java.util.concurrent.TimeUnit;

public final class RetrofitServiceFactory implements dagger.internal.Factory {
   public final int type;
   /**
    * In type 0 the slots hold, in order, the base URL, API key, secret, converter factory, cache,
    * network interceptor and clock. In type 1 they hold the base URL, API key, call adapter
    * factory, converter factory, cache, timeout pair and network interceptor.
    */
   public final javax.inject.Provider firstProvider;
   public final javax.inject.Provider secondProvider;
   public final javax.inject.Provider thirdProvider;
   public final javax.inject.Provider fourthProvider;
   public final javax.inject.Provider fifthProvider;
   public final javax.inject.Provider sixthProvider;
   public final javax.inject.Provider seventhProvider;
   // Holds the codec provider for type 0, the module for type 1.
   public final Object source;

   public RetrofitServiceFactory(javax.inject.Provider firstProvider, javax.inject.Provider secondProvider, javax.inject.Provider thirdProvider, javax.inject.Provider fourthProvider,
         javax.inject.Provider fifthProvider, javax.inject.Provider sixthProvider, javax.inject.Provider seventhProvider, javax.inject.Provider codecProvider) {
      type = 0;
      this.firstProvider = firstProvider;
      this.secondProvider = secondProvider;
      this.thirdProvider = thirdProvider;
      this.fourthProvider = fourthProvider;
      this.fifthProvider = fifthProvider;
      this.sixthProvider = sixthProvider;
      this.seventhProvider = seventhProvider;
      source = codecProvider;
   }

   @Override
   public final Object get() {
      switch (type) {
         case 0:
            return new MobileConfigServiceBuilder((String) firstProvider.get(), (String) secondProvider.get(),
                  (String) thirdProvider.get(), (retrofit2.converter.gson.GsonConverterFactory) fourthProvider.get(), (okhttp3.Cache) fifthProvider.get(),
                  (NetworkCacheInterceptor) sixthProvider.get(), (org.threeten.bp.Clock) seventhProvider.get(),
                  (Codec) ((javax.inject.Provider) source).get());
         // Any type other than 0 runs the monitoring branch, and this branch reads no value from
         // source.
         default:
            {
               String baseUrl = (String) firstProvider.get();
               String apiKey = (String) secondProvider.get();
               retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory callAdapterFactory = (retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory) thirdProvider.get();
               retrofit2.converter.gson.GsonConverterFactory converterFactory = (retrofit2.converter.gson.GsonConverterFactory) fourthProvider.get();
               okhttp3.Cache cache = (okhttp3.Cache) fifthProvider.get();
               kotlin.Pair timeout = (kotlin.Pair) sixthProvider.get();
               NetworkCacheInterceptor networkInterceptor = (NetworkCacheInterceptor) seventhProvider.get();
               okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
               logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
               okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
               // The pair's first value, in its unit, is used for all three timeouts: a pair of
               // 200 and MILLISECONDS gives a 200 ms limit each for connect, read and write.
               long timeoutValue = (Long) timeout.getFirst();
               TimeUnit timeoutUnit = (TimeUnit) timeout.getSecond();
               clientBuilder.connectTimeout(timeoutValue, timeoutUnit);
               Long timeoutDuration = (Long) timeout.getFirst();
               clientBuilder.readTimeout(timeoutDuration, timeoutUnit);
               clientBuilder.writeTimeout(timeoutDuration, timeoutUnit);
               clientBuilder.cache(cache);
               // This client gets the API key interceptor as its only application interceptor,
               // with no signing, client info or request interceptor.
               clientBuilder.addInterceptor(new ApiKeyInterceptor(apiKey));
               clientBuilder.addNetworkInterceptor(networkInterceptor);
               // Network interceptors run after the cache, so networkInterceptor and logging see
               // only requests that go to the network. Level NONE makes logging write nothing.
               clientBuilder.addNetworkInterceptor(logging);
               okhttp3.OkHttpClient client = clientBuilder.build();
               retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
               builder.client(client);
               builder.addCallAdapterFactory(callAdapterFactory);
               // A base B becomes B/rti/api/v1/, which ends in the slash that Retrofit needs.
               builder.baseUrl(baseUrl + "/rti/api/v1/");
               builder.addConverterFactory(converterFactory);
               MonitoringService service = builder.build().create(MonitoringService.class);
               // Throws if the created service is null, in line with Dagger's rule that provided
               // values are non-null.
               dagger.internal.Preconditions.checkNotNullFromProvides(service);
               return service;
            }
      }
   }

   public RetrofitServiceFactory(RtiModule module, javax.inject.Provider firstProvider, javax.inject.Provider secondProvider, javax.inject.Provider thirdProvider,
         javax.inject.Provider fourthProvider, javax.inject.Provider fifthProvider, javax.inject.Provider sixthProvider, javax.inject.Provider seventhProvider) {
      type = 1;
      source = module;
      this.firstProvider = firstProvider;
      this.secondProvider = secondProvider;
      this.thirdProvider = thirdProvider;
      this.fourthProvider = fourthProvider;
      this.fifthProvider = fifthProvider;
      this.sixthProvider = sixthProvider;
      this.seventhProvider = seventhProvider;
   }
}
