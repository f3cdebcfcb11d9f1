package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.database.AppSettings;
import app.sales.ConfigManager;
import broadcast.BroadcastActionReceiver;
import no.lornerix.android.R;
import no.ralmelin.android.exception.DeprecatedClientException;
import no.ralmelin.android.exception.OutdatedClientException;

/**
 * Presents to the screen it belongs to the service and API failures the user must see (an outdated
 * or deprecated client). It hears the broadcasts through the screen's BroadcastActionReceiver
 * (added to its listeners). While one of its dialogs is on screen it is active; the listeners in
 * dialogHandler.dismissListeners are told when that dialog closes.
 */
public final class TicketTransferReceiver extends BroadcastActionReceiver {

    public static final Logger LOG = LoggerFactory.getLogger(TicketTransferReceiver.class);

    public final Activity activity;
    public final AppSettings settings;
    public final ConfigManager configManager;
    public final DialogHandler dialogHandler = new DialogHandler();
    public Dialog dialog;
    public boolean released = false;

    public TicketTransferReceiver(Activity activity, AppSettings settings, ConfigManager configManager) {
        this.activity = activity;
        this.settings = settings;
        this.configManager = configManager;
    }

    public boolean isActive() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onError(String action, Throwable error) {
        if (released || activity.isFinishing() || isActive()) {
            return;
        }
        if (error instanceof OutdatedClientException) {
            LOG.warn("Outdated client");
            show(activity.getString(R.string.dialog_outdated_client_title),
                    activity.getString(R.string.dialog_outdated_client));
        } else if (error instanceof DeprecatedClientException) {
            LOG.info("Deprecated client");
            show(activity.getString(R.string.dialog_deprecated_client_title),
                    activity.getString(R.string.dialog_deprecated_client));
        }
    }

    public void show(String title, String message) {
        dialog = Dialogs.createInfoDialog(activity, title, message, dialogHandler);
        dialog.show();
    }

    /** Dismisses any open dialog and stops reacting; called from the screen's onDestroy. */
    public void release() {
        released = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        dialog = null;
        dialogHandler.dismissListeners.clear();
    }

    /** Forwards the dismiss of this receiver's dialog to every registered listener. */
    public static final class DialogHandler implements DialogInterface.OnDismissListener {
        public final ArrayList<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<>();

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            for (DialogInterface.OnDismissListener listener : new ArrayList<>(dismissListeners)) {
                listener.onDismiss(dialogInterface);
            }
        }
    }
}
