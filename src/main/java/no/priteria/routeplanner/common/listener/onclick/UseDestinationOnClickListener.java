/*
 * Opens the route planner with the given stop name as the destination.
 */
package no.priteria.routeplanner.common.listener.onclick;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import no.priteria.routeplanner.common.util.IntentUtil;

public class UseDestinationOnClickListener implements View.OnClickListener {

    private Context context;
    private String stopName;

    public UseDestinationOnClickListener(Context context, String stopName) {
        this.context = context;
        this.stopName = stopName;
    }

    @Override
    public void onClick(View v) {
        // The second argument is null, so only the stop name is passed as the destination.
        Intent intent = IntentUtil.getRoutePlannerDestinationIntent(context, null, stopName);
        context.startActivity(intent);
    }
}
