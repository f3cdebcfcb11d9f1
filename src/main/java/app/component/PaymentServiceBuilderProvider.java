package app.component;

import app.cache.Codec;
import app.cache.NetworkCacheInterceptor;

/**
 * Builds a new PaymentServiceBuilder on every get call, reading each of the eight providers once.
 */
public final class PaymentServiceBuilderProvider implements e7.b_2 {
   public final e8.a_2<String> baseUrlProvider;
   public final e8.a_2<String> apiKeyProvider;
   public final e8.a_2<String> secretProvider;
   public final e8.a_2<sd.a_2> converterFactoryProvider;
   public final e8.a_2<zb.c_2> cacheProvider;
   public final e8.a_2<NetworkCacheInterceptor> networkInterceptorProvider;
   public final e8.a_2<kd.a_2> clockProvider;
   public final e8.a_2<Codec> codecProvider;

   public PaymentServiceBuilderProvider(e8.a_2<String> baseUrlProvider, e8.a_2<String> apiKeyProvider,
         e8.a_2<String> secretProvider, e8.a_2<sd.a_2> converterFactoryProvider, e8.a_2<zb.c_2> cacheProvider,
         e8.a_2<NetworkCacheInterceptor> networkInterceptorProvider, e8.a_2<kd.a_2> clockProvider,
         e8.a_2<Codec> codecProvider) {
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
      // The arguments must follow the constructor's order, since baseUrl, apiKey and secret are
      // all Strings and a swap would still compile.
      return new PaymentServiceBuilder(this.baseUrlProvider.get(), this.apiKeyProvider.get(), this.secretProvider.get(),
            this.converterFactoryProvider.get(), this.cacheProvider.get(), this.networkInterceptorProvider.get(),
            this.clockProvider.get(), this.codecProvider.get());
   }
}
