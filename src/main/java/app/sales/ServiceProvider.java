/*
 * Provider whose get() builds a fresh object chosen by kind. Kind 0 builds a PrivacyPolicyManager
 * from shared preferences, an ApiClient and a host string. Kind 1 builds an AppSettings from the
 * Application, shared preferences and a ProfileStorage. Any other value builds an ApiClient that
 * the ApiServiceBuilder makes from an EndpointConfig. The field names fit only some cases: for
 * kind 0, contextProvider supplies the preferences and prefsProvider the client.
 */
package app.sales;

import android.app.Application;
import android.content.SharedPreferences;

import api.ApiClient;

import di.ApiModule;
import app.component.ApiServiceBuilder;

import endpoint.EndpointConfig;

import app.database.AppSettings;

public final class ServiceProvider implements e7.b_2 {

   public final int kind;
   public final e8.a_2 contextProvider;
   public final e8.a_2 prefsProvider;
   /**
    * Typed Object because kind 2 keeps the ApiModule itself here, while kinds 0 and 1 keep a
    * provider that get() casts.
    */
   public final Object argProvider;

   @Override
   public final Object get() {
      switch (this.kind) {
      case 0:
         return new PrivacyPolicyManager((SharedPreferences) contextProvider.get(),
                  (ApiClient) prefsProvider.get(), (String) ((e8.a_2) argProvider).get());
      case 1:
         return new AppSettings((Application) contextProvider.get(),
                  (SharedPreferences) prefsProvider.get(), (ProfileStorage) ((e8.a_2) argProvider).get());
      default: {
         final ApiModule module = (ApiModule) argProvider;
         final ApiServiceBuilder builder = (ApiServiceBuilder) contextProvider.get();
         final EndpointConfig config = (EndpointConfig) prefsProvider.get();
         module.getClass();
         final ApiClient client = builder.build(config);
         a3.b_2.w(client);
         return client;
      }
      }
   }

   public ServiceProvider(final e8.a_2 contextProvider, final e8.a_2 prefsProvider, final e8.a_2 argProvider, final int kind) {
      this.kind = kind;
      this.contextProvider = contextProvider;
      this.prefsProvider = prefsProvider;
      this.argProvider = argProvider;
   }

   public ServiceProvider(final ApiModule module, final e8.a_2 contextProvider, final e8.a_2 prefsProvider) {
      this.kind = 2;
      this.argProvider = module;
      this.contextProvider = contextProvider;
      this.prefsProvider = prefsProvider;
   }
}
