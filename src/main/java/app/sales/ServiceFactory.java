package app.sales;

import android.app.Application;
import android.content.ContentResolver;

import api.SalesApi;
import data.AppSettings;
import app.database.OrderRepository;

/**
 * One factory class serves two bindings, chosen by _order_io; the provider fields carry different
 * types per case, so their names only fit case 0.
 */
public final class ServiceFactory implements e7.b_2 {
    public final int _order_io;
    public final e8.a_2 applicationProvider;
    public final e8.a_2 settingsProvider;
    public final e8.a_2 apiProvider;
    public final e8.a_2 tagProvider;
    public final e8.a_2 clientProvider;
    public final e8.a_2 sourceProvider;

    @Override
    public final Object get() {
        switch (this._order_io) {
            case 0: {
                return new AboutLoader((Application) this.applicationProvider.get(),
                        (AppSettings) this.settingsProvider.get(),
                        (SalesApi) this.apiProvider.get(),
                        (String) this.tagProvider.get(),
                        (AboutProvider) this.clientProvider.get(),
                        (PaymentMethod) this.sourceProvider.get());
            }
            // Any value other than 0 builds an OrderRepository, with the providers passed in the
            // same slot order but read as different types.
            default: {
                return new OrderRepository((SalesApi) this.applicationProvider.get(),
                        (PaymentService) this.settingsProvider.get(),
                        (ContentResolver) this.apiProvider.get(),
                        (AppSettings) this.tagProvider.get(),
                        (String) this.clientProvider.get(),
                        (String) this.sourceProvider.get());
            }
        }
    }

    public ServiceFactory(final e8.a_2 applicationProvider,
                          final e8.a_2 settingsProvider,
                          final e8.a_2 apiProvider,
                          final e8.a_2 tagProvider,
                          final e8.a_2 clientProvider,
                          final e8.a_2 sourceProvider, final int _order_io) {
        this._order_io = _order_io;
        this.applicationProvider = applicationProvider;
        this.settingsProvider = settingsProvider;
        this.apiProvider = apiProvider;
        this.tagProvider = tagProvider;
        this.clientProvider = clientProvider;
        this.sourceProvider = sourceProvider;
    }
}
