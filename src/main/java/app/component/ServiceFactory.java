package app.component;

import android.app.Application;
import android.content.ContentResolver;

import api.SalesApi;
import app.cache.Codec;
import app.cache.HttpCache;
import app.database.AppSettings;
import app.database.OrderRepository;
import app.network.ServiceErrorHandlingInterceptor;
import app.pinch.DayStartCalculator;
import app.sales.TicketDownloader;
import auth.AuthInterceptor;
import auth.UserAgentInterceptor;
import no.ralmelin.android.storage.ProductGroupRepository;
import retry.RetryInterceptor;
import session.SessionInterceptor;
import time.Clock;

/**
 * Factory that creates the service selected by {@code variant}.
 */
public final class ServiceFactory implements e7.b_2 {
    /**
     * The same twelve providers feed both products, so each field's meaning depends on the
     * variant. Field names describe the TicketDownloader case only.
     */
    public final int variant;
    public final e8.a_2 applicationProvider;
    public final e8.a_2 contentResolverProvider;
    public final e8.a_2 dataProvider;
    public final e8.a_2 serviceProvider;
    public final e8.a_2 optionsProvider;
    public final e8.a_2 productGroupRepositoryProvider;
    public final e8.a_2 firstStringProvider;
    public final e8.a_2 secondStringProvider;
    public final e8.a_2 thirdStringProvider;
    public final e8.a_2 intentProvider;
    public final e8.a_2 integerProvider;

    @Override
    public final Object get() {
        // Variant 0 builds an ApiServiceBuilder, and any other value builds a TicketDownloader.
        // Provider order must match the constructor arguments of the chosen product, or the casts
        // fail at runtime.
        switch (this.variant) {
            case 0:
                // Here the "applicationProvider", "contentResolverProvider" and "dataProvider"
                // slots supply Strings, and the later slots supply interceptors, cache, clock and
                // codec.
                return new ApiServiceBuilder((String) this.applicationProvider.get(), (String) this.contentResolverProvider.get(), (String) this.dataProvider.get(), (ServiceErrorHandlingInterceptor) this.serviceProvider.get(), (UserAgentInterceptor) this.optionsProvider.get(), (AuthInterceptor) this.productGroupRepositoryProvider.get(), (SessionInterceptor) this.firstStringProvider.get(), (RetryInterceptor) this.secondStringProvider.get(), (HttpCache) this.thirdStringProvider.get(), (Clock) this.intentProvider.get(), (Codec) this.integerProvider.get());
            default:
                return new TicketDownloader((Application) this.applicationProvider.get(), (ContentResolver) this.contentResolverProvider.get(), (AppSettings) this.dataProvider.get(), (SalesApi) this.serviceProvider.get(), (OrderRepository) this.optionsProvider.get(), (ProductGroupRepository) this.productGroupRepositoryProvider.get(), (String) this.firstStringProvider.get(), (String) this.secondStringProvider.get(), (String) this.thirdStringProvider.get(), (DayStartCalculator) this.intentProvider.get(), (Integer) this.integerProvider.get());
        }
    }

    /**
     * The variant comes last. Providers are stored as given and are only resolved when get() is
     * called.
     */
    public ServiceFactory(e8.a_2 provider, e8.a_2 resolverProvider, e8.a_2 dataProvider, e8.a_2 serviceProvider, e8.a_2 optionsProvider, e8.a_2 productGroupRepositoryProvider, e8.a_2 firstStringProvider, e8.a_2 secondStringProvider, e8.a_2 thirdStringProvider, e8.a_2 intentProvider, e8.a_2 integerProvider, int i) {
        this.variant = i;
        this.applicationProvider = provider;
        this.contentResolverProvider = resolverProvider;
        this.dataProvider = dataProvider;
        this.serviceProvider = serviceProvider;
        this.optionsProvider = optionsProvider;
        this.productGroupRepositoryProvider = productGroupRepositoryProvider;
        this.firstStringProvider = firstStringProvider;
        this.secondStringProvider = secondStringProvider;
        this.thirdStringProvider = thirdStringProvider;
        this.intentProvider = intentProvider;
        this.integerProvider = integerProvider;
    }
}
