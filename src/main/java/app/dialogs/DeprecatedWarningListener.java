/*
 * Handles the buttons of a deprecation warning dialog for an activity that is held weakly. The
 * negative button stores the current version code and a never flag in the shared preferences of
 * the receiver's AppSettings, under keys named by string resources. The positive button finishes
 * the activity and opens the app's system settings page. Any other button changes nothing.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.util.AbstractSequence;

import app.database.AppSettings;

import no.lornerix.android.R;

public final class DeprecatedWarningListener extends Dialogs.WeakActivityClickListener {

    public final TicketTransferReceiver receiver;

    public DeprecatedWarningListener(TicketTransferReceiver receiver, Activity activity) {
        super(activity);
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Context context = this.contextRef.get();
        // The instanceof test also fails for null, so a context that has already been collected
        // makes the click do nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            switch(which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    TicketTransferReceiver.LOG.getClass();
                    AppSettings settings = this.receiver.settings;
                    // Both values go through one editor and are written together with apply, which
                    // commits asynchronously. The keys are resolved through the application
                    // context, not through the activity.
                    SharedPreferences.Editor editor = settings.preferences.edit();
                    Context context2 = settings.application;
                    editor.putInt(context2.getString(R.string.pref_deprecated_warning_version), settings.getVersionCode())
                            .putBoolean(context2.getString(R.string.pref_deprecated_warning_never), true)
                            .apply();

                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    TicketTransferReceiver.LOG.getClass();
                    // The activity is finished first and the settings screen is launched
                    // afterwards, both from the same click.
                    activity.finish();
                    AbstractSequence.openAppSettings(activity, activity.getPackageName());
                    break;
                default:
                    TicketTransferReceiver.LOG.getClass();
            }
        }
    }
}
