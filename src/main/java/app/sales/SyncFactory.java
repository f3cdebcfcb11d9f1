/*
 * A dependency-injection factory that builds a new TravelDocumentSync on each get() from four
 * providers: the API service, the user id, the timeout and the retry delay. All four providers are
 * queried again at every get(), so their values are read when each sync object is created, not
 * when the factory is made.
 */
package app.sales;

import api.pta.PtaService;
import app.util.Pair;
import dagger.internal.Factory;
import java.util.concurrent.TimeUnit;
import javax.inject.Provider;

public final class SyncFactory implements Factory {
    @Override
    public final Object get() {
        return new TravelDocumentSync(this.apiProvider.get(),
                this.userIdProvider.get(),
                this.timeoutProvider.get(),
                this.retryDelayProvider.get());
    }

    public SyncFactory(Provider<PtaService> apiProvider,
                       Provider<String> userIdProvider,
                       Provider<Pair<Long, TimeUnit>> timeoutProvider,
                       Provider<Pair<Long, TimeUnit>> retryDelayProvider) {
        super();

        this.apiProvider = apiProvider;
        this.userIdProvider = userIdProvider;
        this.timeoutProvider = timeoutProvider;
        this.retryDelayProvider = retryDelayProvider;
    }

    public final Provider<PtaService> apiProvider;

    public final Provider<String> userIdProvider;

    public final Provider<Pair<Long, TimeUnit>> timeoutProvider;

    public final Provider<Pair<Long, TimeUnit>> retryDelayProvider;
}
