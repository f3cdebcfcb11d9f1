/*
 * Dagger factory that builds an ApiClient from the base URL, API key, secret, settings,
 * application and codec providers. Each get() call reads every provider once and constructs a new
 * ApiClient, and nothing here keeps the result.
 */
package app.component;

import android.app.Application;

import app.api.ApiClient;
import app.cache.Codec;
import app.database.AppSettings;

public final class ApplicationServiceProvider implements dagger.internal.Factory {
   public final AppModule module;
   public final javax.inject.Provider<String> baseUrlProvider;
   public final javax.inject.Provider<String> apiKeyProvider;
   public final javax.inject.Provider<String> secretProvider;
   public final javax.inject.Provider<AppSettings> settingsProvider;
   public final javax.inject.Provider<Application> applicationProvider;
   public final javax.inject.Provider<Codec> codecProvider;

   public ApplicationServiceProvider(AppModule module, javax.inject.Provider<String> baseUrlProvider, javax.inject.Provider<String> apiKeyProvider,
         javax.inject.Provider<String> secretProvider, javax.inject.Provider<AppSettings> settingsProvider, javax.inject.Provider<Application> applicationProvider,
         javax.inject.Provider<Codec> codecProvider) {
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
      // Providers are read in constructor order, and an exception from any of them ends get()
      // before ApiClient is built.
      String baseUrl = baseUrlProvider.get();
      String apiKey = apiKeyProvider.get();
      String secret = secretProvider.get();
      AppSettings settings = settingsProvider.get();
      Application application = applicationProvider.get();
      Codec codec = codecProvider.get();
      // The installation id and app version come from the same settings instance that is passed in whole.
      return new ApiClient(application, settings, baseUrl, apiKey, secret, settings.getInstallationId(),
            settings.getVersionName(), codec);
   }
}
