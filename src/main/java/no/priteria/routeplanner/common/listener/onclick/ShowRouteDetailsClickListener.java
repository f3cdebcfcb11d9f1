/*
 * Opens route details for one trip on click, building the intent from the trip id and the set of
 * stop ids passed to the constructor.
 */
package no.priteria.routeplanner.common.listener.onclick;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Set;

import no.priteria.routeplanner.common.util.IntentUtil;

public class ShowRouteDetailsClickListener implements View.OnClickListener {

    private String tripId;
    /**
     * The caller's set is stored by reference, so changes made to it before a click are present
     * when the intent is built.
     */
    private Set<String> stopIds;
    private Context context;

    public ShowRouteDetailsClickListener(Context context, String tripId, Set<String> stopIds) {
        this.context = context;
        this.tripId = tripId;
        this.stopIds = stopIds;
    }

    @Override
    public void onClick(View v) {
        Intent intent = IntentUtil.getRouteDetailsIntent(context, tripId, stopIds);
        context.startActivity(intent);
    }
}
