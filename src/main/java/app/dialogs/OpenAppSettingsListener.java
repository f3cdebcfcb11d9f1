/*
 * On a click, while the activity is still alive, opens the app's system settings page if the
 * button is -1. It then finishes the activity for every button. A context that was collected or is
 * not an activity makes the click do nothing.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.util.AbstractSequence;

public final class OpenAppSettingsListener extends Dialogs.WeakActivityClickListener {

    public OpenAppSettingsListener(Activity context) {
        super(context);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Context context = this.contextRef.get();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (which == -1) {
                AbstractSequence.openAppSettings(activity, activity.getPackageName());
            }

            activity.finish();
        }
    }
}
