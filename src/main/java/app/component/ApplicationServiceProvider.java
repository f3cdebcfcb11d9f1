package app.component;

import android.app.Application;

import app.api.ApiClient;
import app.cache.Codec;
import app.database.AppSettings;

/**
 * Builds an ApiClient from the six providers, each read once per get call.
 */
public final class ApplicationServiceProvider implements e7.b_2 {
   public final AppModule module;
   public final e8.a_2<String> baseUrlProvider;
   public final e8.a_2<String> apiKeyProvider;
   public final e8.a_2<String> secretProvider;
   public final e8.a_2<AppSettings> settingsProvider;
   public final e8.a_2<Application> applicationProvider;
   public final e8.a_2<Codec> codecProvider;

   public ApplicationServiceProvider(AppModule module, e8.a_2<String> baseUrlProvider, e8.a_2<String> apiKeyProvider,
         e8.a_2<String> secretProvider, e8.a_2<AppSettings> settingsProvider, e8.a_2<Application> applicationProvider,
         e8.a_2<Codec> codecProvider) {
      this.module = module;
      this.baseUrlProvider = baseUrlProvider;
      this.apiKeyProvider = apiKeyProvider;
      this.secretProvider = secretProvider;
      this.settingsProvider = settingsProvider;
      this.applicationProvider = applicationProvider;
      this.codecProvider = codecProvider;
   }

   @Override
   public final Object get() {
      String baseUrl = baseUrlProvider.get();
      String apiKey = apiKeyProvider.get();
      String secret = secretProvider.get();
      AppSettings settings = settingsProvider.get();
      Application application = applicationProvider.get();
      Codec codec = codecProvider.get();
      // The device id and locale come from the same settings instance that is passed in whole.
      return new ApiClient(application, settings, baseUrl, apiKey, secret, settings.getDeviceId(),
            settings.getLocale(), codec);
   }
}
