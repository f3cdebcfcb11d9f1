/*
 * Ignores its input and queries every stop row for its id and valid_arrival_stops through the
 * adapter's loaderManager, returning the result as a Maybe.
 */
package app.calendar;

import android.net.Uri;

import app.RoutePlannerApplication;
import app.functional.ThrowingFunction;
import app.order.Stop;

public final class StopArrivalsQuery implements ThrowingFunction {
	public final StopSearchAdapter2 provider;

	public StopArrivalsQuery(StopSearchAdapter2 stopSearchAdapter) {
		this.provider = stopSearchAdapter;
	}

	@Override
	public final Object apply(Object obj) {
		RoutePlannerApplication.instance.initModules();
		final Uri uri = Stop.StopContract.buildStopUri("no.lornerix.android.provider");
		// Null selection and sort order mean all stop rows are returned, in provider order.
		return provider.loaderManager.query(uri, new String[]{"PTAStopTable.stopId", "valid_arrival_stops"}, null, null, null).toMaybe();
	}
}
