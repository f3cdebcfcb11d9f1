package app.sales;

import api.ApiClient;

import auth.AuthProvider;

import config.Settings;

/**
 * Holds what a stops query needs; settings, authProvider and scheduler are kept but not used by
 * queryStops.
 */
public final class SalesQueryFactory {

   public final ApiClient client;
   public final Settings settings;
   public final String host;
   public final AuthProvider authProvider;
   public final f7.p scheduler;

   public SalesQueryFactory(
            final ApiClient client,
            final Settings settings,
            final String host,
            final AuthProvider authProvider,
            final f7.p scheduler) {
      this.client = client;
      this.settings = settings;
      this.host = host;
      this.authProvider = authProvider;
      this.scheduler = scheduler;
   }

   public final r7.p queryStops(
            final Integer timeoutInSeconds,
            final String appVersion,
            final String chosenQuality,
            final String vendor) {
      // The timeout must be non-null, as unboxing a null Integer throws; it is sent as a decimal
      // string, so 30 becomes "30".
      final f7.q_2 single = client
               .queryStops(host, Integer.toString(timeoutInSeconds.intValue()), appVersion, chosenQuality, vendor);
      // Kind 0 maps each response to a result built from its data.
      final MappingFunction mapper = new MappingFunction(0);
      single.getClass();
      return new r7.p<>(single, mapper);
   }

}
