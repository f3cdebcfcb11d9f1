/*
 * Holds the configuration for the payment API as public final fields from which callers assemble a
 * client. The fields are the base URL with /payment/api/ appended, a key interceptor and a signing
 * interceptor built from apiKey, secret, clock and codec, and the converter, cache and network
 * interceptor.
 */
package app.component;

import app.cache.Codec;
import app.cache.NetworkCacheInterceptor;
import auth.ApiKeyInterceptor;
import auth.SigningInterceptor;

public final class PaymentServiceBuilder {
   public final String baseUrl;
   public final ApiKeyInterceptor apiKeyInterceptor;
   public final SigningInterceptor signingInterceptor;
   public final retrofit2.converter.gson.GsonConverterFactory converterFactory;
   public final okhttp3.Cache cache;
   public final NetworkCacheInterceptor networkInterceptor;

   public PaymentServiceBuilder(String baseUrl, String apiKey, String secret, retrofit2.converter.gson.GsonConverterFactory converterFactory, okhttp3.Cache cache,
         NetworkCacheInterceptor networkInterceptor, org.threeten.bp.Clock clock, Codec codec) {
      this.baseUrl = baseUrl + "/payment/api/";
      apiKeyInterceptor = new ApiKeyInterceptor(apiKey);
      signingInterceptor = new SigningInterceptor(apiKey, secret, clock, codec);
      this.converterFactory = converterFactory;
      this.cache = cache;
      this.networkInterceptor = networkInterceptor;
   }
}
