package kb;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.database.AppSettings;

/**
 * Tells the running app about API failures it must react to (such as an outdated client) by a
 * local broadcast carrying the error.
 */
public final class Broadcaster {

    public static final String EXTRA_ERROR = "error";

    public final Context context;
    public final AppSettings session;

    public Broadcaster(Context context, AppSettings session) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.session = session;
    }

    public void send(String action, Throwable error) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ERROR, error);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Reports the state of a DownloadIntentService action to the app's screens: int extra "States"
     * 0 started, 1 done, -2 nothing to do, 2 service busy, 3 service idle (BroadcastActionReceiver).
     */
    public void notifyStatus(int status, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("States", status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Reports a failed action: "States" -1 and the error, if any, in extra "error". */
    public void notifyError(String action, Throwable error) {
        Intent intent = new Intent(action);
        intent.putExtra("States", -1);
        if (error != null) {
            intent.putExtra(EXTRA_ERROR, error);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
