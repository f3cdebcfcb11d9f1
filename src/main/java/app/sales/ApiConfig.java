/*
 * Immutable holder pairing an API client with a host string.
 */
package app.sales;

import api.ApiClient;

public final class ApiConfig {

   public ApiConfig(final ApiClient client, final String host) {
      this.client = client;
      this.host = host;
   }

   public final ApiClient client;
   public final String host;

}
