package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hears the status broadcasts of DownloadIntentService (action = the service action, int extra
 * "States": 0 started, 1 done, -1 failed, -2 nothing to do, 2 service busy, 3 service idle; a failure
 * carries the Throwable in extra "error") and turns them into callbacks. Receivers added to
 * listeners hear the same broadcasts.
 */
public abstract class BroadcastActionReceiver extends BroadcastReceiver {

    public static final String[] ACTIONS = {
            "no.ralmelin.android.DATA_SET_BASEno.fara.android.DATA_SET_PRODUCT",
            "no.ralmelin.android.DATA_SET_BASE",
            "no.ralmelin.android.DATA_SET_PRODUCT",
            "no.ralmelin.android.UPDATE_TICKETS",
            "no.ralmelin.android.MOBILE_PROFILE",
            "no.ralmelin.android.SALES_SERVICE_VERSIONS",
            "no.ralmelin.android.PTA_FULL",
            "no.ralmelin.android.TICKET_TRANSFER",
            "no.ralmelin.android.CHECK_TICKET_TO_TRANSFER",
            "no.ralmelin.android.CLEAR_QUEUE",
            "no.ralmelin.android.NONE",
            "no.ralmelin.android.INTERNAL_ACTION",
            "no.ralmelin.android.ERROR_BROADCAST"};

    public final ArrayList<BroadcastActionReceiver> listeners = new ArrayList<>();

    public static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        return filter;
    }

    public static IntentFilter createIntentFilter() {
        return createFilter();
    }

    public static IntentFilter create() {
        return createFilter();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        for (BroadcastActionReceiver listener : new ArrayList<>(listeners)) {
            listener.onReceive(context, intent);
        }
        String action = intent.getAction();
        if ("no.ralmelin.android.ERROR_BROADCAST".equals(action)) {
            // API failures the app must react to (outdated or deprecated client), sent by ApiClient.
            Serializable error = intent.getSerializableExtra("error");
            onError(action, error instanceof Throwable ? (Throwable) error : null);
            return;
        }
        int status = intent.getIntExtra("States", -2);
        switch (status) {
            case 0:
                onTicketsUpdating(action);
                break;
            case 1:
                onTicketsUpdated(action);
                onAction(action);
                break;
            case 2:
                onStarted();
                break;
            case 3:
                onFinished();
                onFinish();
                run();
                break;
            case -1:
                Serializable error = intent.getSerializableExtra("error");
                onError(action, error instanceof Throwable ? (Throwable) error : null);
                onReset();
                onAction(action);
                break;
            default:
                onTicketsChanged(action);
                onAction(action);
                break;
        }
    }

    /** An action has been handled by the service (done, failed or nothing to do). */
    public void onAction(String action) {}

    /** The service failed an action; error may be null. */
    public void onError(String action, Throwable error) {}

    /** The service started working through its queue. */
    public void onStarted() {}

    /** The service queue is empty again. */
    public void onFinished() {}

    public void onFinish() {}

    /** Runs when the service queue is empty again (deferred work). */
    public void run() {}

    public void onReset() {}

    public void onTicketsUpdating(String action) {}

    public void onTicketsUpdated(String action) {}

    public void onTicketsChanged(String action) {}
}
