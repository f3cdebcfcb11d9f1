package base;

import android.app.IntentService;

import dagger.android.AndroidInjection;

/**
 * Base of the app's queued background services (DownloadIntentService, ProductDownloadService,
 * ProductGroupChangedService): an IntentService that handles one intent at a time on its worker
 * thread. The services' fields are filled by the app's injector when they are created.
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        // Fills the service's fields from the application's injector before it handles intents.
        AndroidInjection.inject(this);
        super.onCreate();
    }
}
