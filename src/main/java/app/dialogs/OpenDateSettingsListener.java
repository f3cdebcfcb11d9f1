/*
 * Opens the system date settings screen on a click of any button, using the weakly held context.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public final class OpenDateSettingsListener extends Dialogs.WeakContextClickListener {

    public OpenDateSettingsListener(Context context) {
        super(context);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = this.contextRef.get();
        if (context != null) {
            Intent intent = new Intent("android.settings.DATE_SETTINGS");
            // setFlags replaces any flags already on the intent instead of adding to them. A
            // collected context skips the launch entirely.
            intent.setFlags(268435456);
            context.startActivity(intent);
        }
    }
}
