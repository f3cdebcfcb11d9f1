/*
 * Holds an API client and the app settings; BuildInfoSaver writes through the preferences inside
 * these settings.
 */
package app.sales;

import api.ApiClient;

import app.database.AppSettings;

public final class BuildInfoStorage {

   public BuildInfoStorage(final ApiClient client, final AppSettings preferences) {
      this.client = client;
      this.preferences = preferences;
   }

   public final ApiClient client;
   public final AppSettings preferences;

}
