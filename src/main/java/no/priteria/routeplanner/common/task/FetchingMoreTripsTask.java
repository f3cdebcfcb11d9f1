/*
 * Runs the inherited trip search with false as the third constructor argument and passes a
 * non-null result to moreTripsFetched unless the task was cancelled.
 */
package no.priteria.routeplanner.common.task;

import no.priteria.routeplanner.common.activity.TripSelectorActivity;
import no.priteria.routeplanner.model.TripSearchResult;

public class FetchingMoreTripsTask extends FetchingTripsTask {
	
	public FetchingMoreTripsTask(TripSelectorActivity context, FetchingTripsCallback callback) {
		super(context, callback, false);
	}
	
	@Override
	public void onPostExecute(TripSearchResult result) {
		if (result != null && !isCancelled()) {
			callback.moreTripsFetched(result);
		}
	}
}
