/*
 * On each click, looks up the station with the id given to the constructor by running a
 * FetchStationByIdTask built with the RouteDetailsActivity.
 */
package no.priteria.routeplanner.common.listener.onclick;

import android.view.View;

import no.priteria.routeplanner.common.activity.RouteDetailsActivity;
import no.priteria.routeplanner.common.task.FetchStationByIdTask;

public class ShowBusStopActivityClickListener implements View.OnClickListener {

    private String stationId;
    private RouteDetailsActivity activity;

    public ShowBusStopActivityClickListener(RouteDetailsActivity activity, String stationId) {
        this.activity = activity;
        this.stationId = stationId;
    }

    @Override
    public void onClick(View v) {
        // A new task is built and run on every click, so the lookup repeats each time.
        new FetchStationByIdTask(activity).execute(stationId);
    }
}
