/*
 * Dagger factory that builds a PaymentServiceBuilder from eight providers. Each get() reads every
 * provider once, in the order of the builder's constructor parameters, and returns a new builder.
 * Every call therefore also creates new key and signing interceptors.
 */
package app.component;

import app.cache.Codec;
import app.cache.NetworkCacheInterceptor;

public final class PaymentServiceBuilderProvider implements dagger.internal.Factory {
   public final javax.inject.Provider<String> baseUrlProvider;
   public final javax.inject.Provider<String> apiKeyProvider;
   public final javax.inject.Provider<String> secretProvider;
   public final javax.inject.Provider<retrofit2.converter.gson.GsonConverterFactory> converterFactoryProvider;
   public final javax.inject.Provider<okhttp3.Cache> cacheProvider;
   public final javax.inject.Provider<NetworkCacheInterceptor> networkInterceptorProvider;
   /**
    * Passed through with the codec to the signing interceptor that the builder creates.
    */
   public final javax.inject.Provider<org.threeten.bp.Clock> clockProvider;
   public final javax.inject.Provider<Codec> codecProvider;

   public PaymentServiceBuilderProvider(javax.inject.Provider<String> baseUrlProvider, javax.inject.Provider<String> apiKeyProvider,
         javax.inject.Provider<String> secretProvider, javax.inject.Provider<retrofit2.converter.gson.GsonConverterFactory> converterFactoryProvider, javax.inject.Provider<okhttp3.Cache> cacheProvider,
         javax.inject.Provider<NetworkCacheInterceptor> networkInterceptorProvider, javax.inject.Provider<org.threeten.bp.Clock> clockProvider,
         javax.inject.Provider<Codec> codecProvider) {
      this.baseUrlProvider = baseUrlProvider;
      this.apiKeyProvider = apiKeyProvider;
      this.secretProvider = secretProvider;
      this.converterFactoryProvider = converterFactoryProvider;
      this.cacheProvider = cacheProvider;
      this.networkInterceptorProvider = networkInterceptorProvider;
      this.clockProvider = clockProvider;
      this.codecProvider = codecProvider;
   }

   @Override
   public final Object get() {
      // The first three providers all yield a String, so the compiler cannot catch a swap among
      // them. Base URL, API key and secret must stay in this order, or the builder gets a wrong
      // base or signs with the wrong values.
      return new PaymentServiceBuilder(this.baseUrlProvider.get(), this.apiKeyProvider.get(), this.secretProvider.get(),
            this.converterFactoryProvider.get(), this.cacheProvider.get(), this.networkInterceptorProvider.get(),
            this.clockProvider.get(), this.codecProvider.get());
   }
}
