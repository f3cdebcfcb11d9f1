/*
 * Opens the direction selector for a stop or stop group when a view is clicked. It starts the
 * selector for a result, so the outcome comes back to the hosting activity's onActivityResult.
 */
package no.priteria.routeplanner.common.listener.onclick;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;

public class ChooseDirectionOnClickListener implements View.OnClickListener {

    private Station station;
    private StationGroup stationGroup;
    private Activity activity;
    /**
     * Set by whichever constructor was used and chooses the field onClick passes on; the other
     * field stays null.
     */
    private boolean group;

    public ChooseDirectionOnClickListener(Activity activity, StationGroup stop) {
        this.activity = activity;
        this.stationGroup = stop;
        group = true;
    }

    public ChooseDirectionOnClickListener(Activity activity, Station stop) {
        this.activity = activity;
        this.station = stop;
        group = false;
    }

    @Override
    public void onClick(View v) {
        if (group) {
            Intent intent = IntentUtil.getDirectionSelectorIntent(activity, stationGroup);
            // Request code 1 is the value the activity has to match in onActivityResult; the other
            // branch uses the same code.
            activity.startActivityForResult(intent, 1);
        } else {
            Intent intent = IntentUtil.getDirectionSelectorIntent(activity, station);
            activity.startActivityForResult(intent, 1);
        }
    }
}
