/*
 * Dagger factory that builds a new object on each get(). Kind 0 gives a BuildInfoStorage from an
 * ApiClient and AppSettings, and any other kind gives an AppInitializer from the Application and
 * an Otto Bus. The provider names fit only kind 0; in the other case contextProvider supplies the
 * Application and settingsProvider the Bus.
 */
package app.sales;

import android.app.Application;

import api.ApiClient;

import app.pinch.AppInitializer;

import app.database.AppSettings;

public final class StorageProvider implements dagger.internal.Factory
{
    public final int kind;
    public final javax.inject.Provider contextProvider;
    public final javax.inject.Provider settingsProvider;
    
    @Override
    public final Object get() {
        Object obj = null;
        switch (this.kind) {
            // default is taken only when the listed case does not match, whatever its position in
            // the switch.
            default: {
                obj = new AppInitializer((Application) this.contextProvider.get(), (com.squareup.otto.Bus) this.settingsProvider.get());
                break;
            }
            case 0: {
                obj = new BuildInfoStorage((ApiClient) this.contextProvider.get(), (AppSettings) this.settingsProvider.get());
                break;
            }
        }
        return obj;
    }

    public StorageProvider(final javax.inject.Provider contextProvider, final javax.inject.Provider settingsProvider, final int kind) {
        this.kind = kind;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }
}
