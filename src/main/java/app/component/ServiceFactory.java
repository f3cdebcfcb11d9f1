/*
 * Dagger factory that builds one of two services from the same eleven providers. The variant
 * number fixed at construction picks which one. Variant 0 builds an ApiServiceBuilder, and any
 * other value builds a TicketDownloader. Each get call asks every provider for a value once and
 * casts each result to the type that the chosen constructor needs. What each provider slot must
 * supply therefore depends on the variant.
 */
package app.component;

import android.app.Application;
import android.content.ContentResolver;

import api.SalesApi;
import app.cache.Codec;
import app.cache.NetworkCacheInterceptor;
import app.database.AppSettings;
import app.database.OrderRepository;
import app.network.SalesResponseInterceptor;
import app.pinch.DayStartCalculator;
import app.sales.TicketDownloader;
import auth.ClientInfoInterceptor;
import auth.RequestInterceptor;
import no.ralmelin.android.storage.ProductGroupRepository;
import okhttp3.Cache;
import retrofit2.converter.gson.GsonConverterFactory;
import org.threeten.bp.Clock;

/**
 * Factory that creates the service selected by {@code variant}.
 */
public final class ServiceFactory implements dagger.internal.Factory {
    /**
     * Picks the product: 0 gives an ApiServiceBuilder, and any other value gives a
     * TicketDownloader.
     */
    public final int variant;
    public final javax.inject.Provider applicationProvider;
    public final javax.inject.Provider contentResolverProvider;
    public final javax.inject.Provider dataProvider;
    public final javax.inject.Provider serviceProvider;
    public final javax.inject.Provider optionsProvider;
    public final javax.inject.Provider productGroupRepositoryProvider;
    public final javax.inject.Provider firstStringProvider;
    public final javax.inject.Provider secondStringProvider;
    public final javax.inject.Provider thirdStringProvider;
    public final javax.inject.Provider intentProvider;
    public final javax.inject.Provider integerProvider;

    @Override
    public final Object get() {
        switch (this.variant) {
            case 0:
                // Example: with variant 0, applicationProvider must yield a String and
                // integerProvider a Codec. A provider that yields another type throws
                // ClassCastException at its cast.
                return new ApiServiceBuilder((String) this.applicationProvider.get(), (String) this.contentResolverProvider.get(), (String) this.dataProvider.get(), (SalesResponseInterceptor) this.serviceProvider.get(), (RequestInterceptor) this.optionsProvider.get(), (ClientInfoInterceptor) this.productGroupRepositoryProvider.get(), (GsonConverterFactory) this.firstStringProvider.get(), (Cache) this.secondStringProvider.get(), (NetworkCacheInterceptor) this.thirdStringProvider.get(), (Clock) this.intentProvider.get(), (Codec) this.integerProvider.get());
            default:
                // Covers every variant except 0. Here applicationProvider must yield an
                // Application and integerProvider an Integer. Each call builds a new instance, so
                // nothing is cached between calls.
                return new TicketDownloader((Application) this.applicationProvider.get(), (ContentResolver) this.contentResolverProvider.get(), (AppSettings) this.dataProvider.get(), (SalesApi) this.serviceProvider.get(), (OrderRepository) this.optionsProvider.get(), (ProductGroupRepository) this.productGroupRepositoryProvider.get(), (String) this.firstStringProvider.get(), (String) this.secondStringProvider.get(), (String) this.thirdStringProvider.get(), (DayStartCalculator) this.intentProvider.get(), (Integer) this.integerProvider.get());
        }
    }

    /**
     * The providers are only stored here, in the order given, and the trailing int becomes the
     * variant. No provider is called until get.
     */
    public ServiceFactory(javax.inject.Provider provider, javax.inject.Provider resolverProvider, javax.inject.Provider dataProvider, javax.inject.Provider serviceProvider, javax.inject.Provider optionsProvider, javax.inject.Provider productGroupRepositoryProvider, javax.inject.Provider firstStringProvider, javax.inject.Provider secondStringProvider, javax.inject.Provider thirdStringProvider, javax.inject.Provider intentProvider, javax.inject.Provider integerProvider, int i) {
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
