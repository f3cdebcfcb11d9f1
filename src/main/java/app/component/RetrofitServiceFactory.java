package app.component;

import app.cache.Codec;
import app.cache.NetworkCacheInterceptor;
import app.di.RtiModule;
import app.rti.RtiService;
import auth.ApiKeyInterceptor;

import java.util.concurrent.TimeUnit;

/**
 * With type 0 it builds a MobileConfigServiceBuilder, and with type 1 it builds an RtiService
 * client.
 */
public final class RetrofitServiceFactory implements e7.b_2 {
   public final int type;
   public final e8.a_2 firstProvider;
   public final e8.a_2 secondProvider;
   public final e8.a_2 thirdProvider;
   public final e8.a_2 fourthProvider;
   public final e8.a_2 fifthProvider;
   public final e8.a_2 sixthProvider;
   public final e8.a_2 seventhProvider;
   // Holds the codec provider for type 0, the module for type 1.
   public final Object source;

   public RetrofitServiceFactory(e8.a_2 firstProvider, e8.a_2 secondProvider, e8.a_2 thirdProvider, e8.a_2 fourthProvider,
         e8.a_2 fifthProvider, e8.a_2 sixthProvider, e8.a_2 seventhProvider, e8.a_2 codecProvider) {
      // This constructor takes the codec provider as its eighth argument and keeps it in source.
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
            // The seven providers are cast in this fixed order, so reordering the constructor
            // arguments breaks these casts at runtime.
            return new MobileConfigServiceBuilder((String) firstProvider.get(), (String) secondProvider.get(),
                  (String) thirdProvider.get(), (sd.a_2) fourthProvider.get(), (zb.c_2) fifthProvider.get(),
                  (NetworkCacheInterceptor) sixthProvider.get(), (kd.a_2) seventhProvider.get(),
                  (Codec) ((e8.a_2) source).get());
         default:
            {
               String baseUrl = (String) firstProvider.get();
               String apiKey = (String) secondProvider.get();
               rd.g_2 callAdapterFactory = (rd.g_2) thirdProvider.get();
               sd.a_2 converterFactory = (sd.a_2) fourthProvider.get();
               zb.c_2 cache = (zb.c_2) fifthProvider.get();
               f8.g_2 timeout = (f8.g_2) sixthProvider.get();
               NetworkCacheInterceptor networkInterceptor = (NetworkCacheInterceptor) seventhProvider.get();
               nc.a_2 logging = new nc.a_2();
               logging.c(nc.a_2.a_3.NONE);
               zb.x_2.a_2 clientBuilder = new zb.x_2.a_2();
               // The timeout pair holds a Long value and a TimeUnit, for example 200 and
               // MILLISECONDS.
               long timeoutValue = (Long) timeout.f;
               TimeUnit timeoutUnit = (TimeUnit) timeout.g;
               clientBuilder.c(timeoutValue, timeoutUnit);
               Long timeoutDuration = (Long) timeout.f;
               // The same duration is applied to every timeout set here, for example 200 ms each.
               clientBuilder.y = ac.b_2.b(timeoutDuration, timeoutUnit);
               clientBuilder.A = ac.b_2.b(timeoutDuration, timeoutUnit);
               clientBuilder.k = cache;
               // The API key is added as an application interceptor, while the cache and logging
               // interceptors are added as network interceptors.
               clientBuilder.a(new ApiKeyInterceptor(apiKey));
               clientBuilder.b(networkInterceptor);
               clientBuilder.b(logging);
               zb.x_2 client = new zb.x_2(clientBuilder);
               qd.c0_2.b_2 builder = new qd.c0_2.b_2();
               builder.b = client;
               builder.a(callAdapterFactory);
               // The base URL is followed by "/rti/api/v1/", so it must not end in a slash or the
               // path doubles one.
               builder.c(baseUrl + "/rti/api/v1/");
               builder.b(converterFactory);
               RtiService service = builder.d().b(RtiService.class);
               a3.b_2.w(service);
               return service;
            }
      }
   }

   public RetrofitServiceFactory(RtiModule module, e8.a_2 firstProvider, e8.a_2 secondProvider, e8.a_2 thirdProvider,
         e8.a_2 fourthProvider, e8.a_2 fifthProvider, e8.a_2 sixthProvider, e8.a_2 seventhProvider) {
      // This constructor keeps the module in source, but get never reads it for type 1.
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
