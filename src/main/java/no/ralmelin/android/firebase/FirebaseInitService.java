/*
 * Brings push registration for the FARA message type in line with the loaded configuration. start
 * and trigger send a PendingIntent that starts this service. onHandleIntent then loads the
 * configuration, waiting for it on the worker thread, and registers or unregisters.
 */
package no.ralmelin.android.firebase;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import dagger.android.DaggerIntentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.push2.PushMessageType;
import app.push2.PushRegistrar;


import app.compat.PendingIntentFlags;

import app.sales.ConfigManager;

public final class FirebaseInitService extends DaggerIntentService {

    public static final Logger LOG = LoggerFactory.getLogger(FirebaseInitService.class);

    public PushRegistrar pushRegistrar;

    public ConfigManager configManager;

    public FirebaseInitService() {
        super(FirebaseInitService.class.getName());
    }

    /**
     * Starts the service once, so push registration follows the loaded configuration.
     */
    public static void start(final Context context) {
        trigger(context);
    }

    public static void trigger(final Context context) {
        Intent intent = new Intent(context, FirebaseInitService.class);

        // Request code 0 with cancel-current replaces any earlier PendingIntent for this service
        // before the new one is sent.
        int f = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntentFlags.FLAG_IMMUTABLE;
        PendingIntent pi = PendingIntent.getService(context, 0, intent, f);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException ex) {
            LOG.error("Unable to trigger service", ex);
        }
    }

    @Override
    public final void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        try {
            // blockingGet waits for the configuration and rethrows any failure, which the catch
            // below swallows.
            if ((Boolean) configManager.loadConfiguration().map(configManager::isPushEnabled)
                    .blockingGet()) {
                pushRegistrar.register(PushMessageType.FARA);
            } else {
                pushRegistrar.unregister(PushMessageType.FARA);
            }
        } catch (Exception ex) {
            // push status could not be checked; registration is left as it is
        }
    }
}
