package app.sales;

import api.ApiClient;

import auth.AuthProvider;
import auth.AuthProviderFactory;

import config.Settings;

/**
 * Provider that builds a new factory on every get call.
 */
public final class SalesQueryProvider implements e7.b_2 {

   public final e8.a_2<ApiClient> clientProvider;
   public final e8.a_2<Settings> settingsProvider;
   public final e8.a_2<String> hostProvider;
   public final e8.a_2<AuthProvider> authProvider;
   public final e8.a_2<f7.p> schedulerProvider;

   public SalesQueryProvider(
            final e8.a_2 clientProvider,
            final e8.a_2 settingsProvider,
            final e8.a_2 hostProvider,
            final e8.a_2 schedulerProvider) {
      // The auth provider is always the shared factory instance, never one passed in by the
      // caller.
      final AuthProviderFactory authFactory = AuthProviderFactory.INSTANCE;
      this.clientProvider = clientProvider;
      this.settingsProvider = settingsProvider;
      this.hostProvider = hostProvider;
      this.authProvider = authFactory;
      this.schedulerProvider = schedulerProvider;
   }

   /**
    * Direct construction, bypassing the providers.
    */
   public static SalesQueryFactory create(
            final ApiClient client,
            final Settings settings,
            final String host,
            final AuthProvider authProvider,
            final f7.p scheduler) {
      return new SalesQueryFactory(client, settings, host, authProvider, scheduler);
   }

   @Override
   public final Object get() {
      // Each call resolves every provider again, so the factories are not shared.
      return new SalesQueryFactory(clientProvider.get(), settingsProvider.get(), hostProvider.get(),
               authProvider.get(), schedulerProvider.get());
   }

}
