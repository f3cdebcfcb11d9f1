/*
 * Restarts the app from InitActivity on a click of any button. It launches InitActivity with the
 * new-task and clear-top flags, then finishes the current activity. Nothing happens if the weakly
 * held context is gone or is not an activity.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import no.ralmelin.android.activity.InitActivity;

public final class RestartAppOnClickListener extends Dialogs.WeakActivityClickListener {

    public final TicketTransferReceiver receiver;

    public RestartAppOnClickListener(TicketTransferReceiver receiver, Activity activity) {
        super(activity);
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Context context = this.contextRef.get();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, InitActivity.class);
            this.receiver.getClass();
            // addFlags ORs both flags onto the intent and keeps any flags already set on it.
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            activity.finish();
        }
    }
}
