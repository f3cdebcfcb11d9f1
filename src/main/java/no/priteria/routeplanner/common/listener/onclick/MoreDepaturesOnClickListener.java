/*
 * Opens the departures screen for the stop or stop group held by DeparturesOnClickListener,
 * starting it from the stored context.
 */
package no.priteria.routeplanner.common.listener.onclick;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;

public class MoreDepaturesOnClickListener extends DeparturesOnClickListener{

    public MoreDepaturesOnClickListener(Context context, StationGroup station) {
        super(context, station);
    }

    public MoreDepaturesOnClickListener(Context context, Station station) {
        super(context, station);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // group selects the IntentUtil overload. The fields are typed Station and StationGroup, so
        // the compiler picks the overload, which getObject's plain Object return could not do.
        if (group) intent = IntentUtil.getDeparturesIntent(context, stationGroup);
        else intent = IntentUtil.getDeparturesIntent(context, station);
        context.startActivity(intent);
    }
}
