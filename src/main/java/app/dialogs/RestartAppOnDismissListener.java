/*
 * Handles a dialog button click. Only -1 relaunches InitActivity with the new-task and clear-top
 * flags, while every button, that one included, then finishes the current activity. A context that
 * was collected or is not an activity makes the click do nothing.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import no.ralmelin.android.activity.InitActivity;

public final class RestartAppOnDismissListener extends Dialogs.WeakActivityClickListener {

    public final TicketTransferReceiver receiver;

    public RestartAppOnDismissListener(TicketTransferReceiver receiver, Activity activity) {
        super(activity);
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Context context = contextRef.get();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (which == -1) {
                Intent intent = new Intent(activity, InitActivity.class);
                this.receiver.getClass();
                activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            activity.finish();
        }
    }
}
