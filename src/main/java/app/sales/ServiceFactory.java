/*
 * Dagger factory that builds one of two services from six providers, with _order_io choosing
 * which. Mode 0 builds an AboutLoader, and any other value builds an OrderRepository. The second
 * mode reuses the same provider slots for different types, so the provider field names fit only
 * mode 0. Each get() call builds a new instance.
 */
package app.sales;

import android.app.Application;
import android.content.ContentResolver;

import api.SalesApi;
import app.database.AppSettings;
import app.database.OrderRepository;

public final class ServiceFactory implements dagger.internal.Factory {
    public final int _order_io;
    public final javax.inject.Provider applicationProvider;
    public final javax.inject.Provider settingsProvider;
    public final javax.inject.Provider apiProvider;
    public final javax.inject.Provider tagProvider;
    public final javax.inject.Provider clientProvider;
    public final javax.inject.Provider sourceProvider;

    @Override
    public final Object get() {
        // Each provider's value is cast to the type the chosen constructor expects. A provider of
        // the wrong type fails with ClassCastException here, when get() is called.
        switch (this._order_io) {
            case 0: {
                return new AboutLoader((Application) this.applicationProvider.get(),
                        (AppSettings) this.settingsProvider.get(),
                        (SalesApi) this.apiProvider.get(),
                        (String) this.tagProvider.get(),
                        (PrivacyPolicyManager) this.clientProvider.get(),
                        (ConfigManager) this.sourceProvider.get());
            }
            default: {
                // In this mode the slots carry, in order, the PTA service, the query factory, the
                // content resolver, the settings and two strings.
                return new OrderRepository((api.pta.PtaService) this.applicationProvider.get(),
                        (SalesQueryFactory) this.settingsProvider.get(),
                        (ContentResolver) this.apiProvider.get(),
                        (AppSettings) this.tagProvider.get(),
                        (String) this.clientProvider.get(),
                        (String) this.sourceProvider.get());
            }
        }
    }

    public ServiceFactory(final javax.inject.Provider applicationProvider,
                          final javax.inject.Provider settingsProvider,
                          final javax.inject.Provider apiProvider,
                          final javax.inject.Provider tagProvider,
                          final javax.inject.Provider clientProvider,
                          final javax.inject.Provider sourceProvider, final int _order_io) {
        this._order_io = _order_io;
        this.applicationProvider = applicationProvider;
        this.settingsProvider = settingsProvider;
        this.apiProvider = apiProvider;
        this.tagProvider = tagProvider;
        this.clientProvider = clientProvider;
        this.sourceProvider = sourceProvider;
    }
}
