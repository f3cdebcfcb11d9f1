/*
 * Dialog button handler that dismisses the dialog and then starts the activity from
 * IntentUtil.getSettingsIntent. The button index i is ignored, so any button using this listener
 * behaves the same.
 */
package no.priteria.routeplanner.common.listener.onclick;

import android.content.Context;
import android.content.DialogInterface;

import no.priteria.routeplanner.common.util.IntentUtil;

public class GpsDisabledOnClickListener implements DialogInterface.OnClickListener {

    private Context context;

    public GpsDisabledOnClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        context.startActivity(IntentUtil.getSettingsIntent());
    }
}
