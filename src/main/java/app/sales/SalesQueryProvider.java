/*
 * Dagger factory for SalesQueryFactory. get() pulls the service, the short-name string and the
 * third API from their providers and builds a new instance on every call, while create() builds
 * one from values already at hand.
 */
package app.sales;

import api.VippsConfigApi;
import api.pta.PtaService;

public final class SalesQueryProvider implements dagger.internal.Factory {

   public final javax.inject.Provider<PtaService> clientProvider;
   public final javax.inject.Provider<String> hostProvider;
   public final javax.inject.Provider<VippsConfigApi> vippsApiProvider;

   /**
    * The raw providers are stored unchecked, so a provider of the wrong type fails only when get()
    * passes its value on; hostProvider supplies the short name.
    */
   public SalesQueryProvider(
            final javax.inject.Provider clientProvider,
            final javax.inject.Provider hostProvider,
            final javax.inject.Provider vippsApiProvider) {
      this.clientProvider = clientProvider;
      this.hostProvider = hostProvider;
      this.vippsApiProvider = vippsApiProvider;
   }

   public static SalesQueryFactory create(
            final PtaService client,
            final String host,
            final VippsConfigApi vippsApi) {
      return new SalesQueryFactory(client, host, vippsApi);
   }

   @Override
   public final Object get() {
      return new SalesQueryFactory(clientProvider.get(), hostProvider.get(), vippsApiProvider.get());
   }

}
