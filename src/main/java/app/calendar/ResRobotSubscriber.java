/*
 * Takes the one result of an asynchronous trip request and stores it as the adapter's journeys. It
 * then switches the loading, empty, error and retry views held by the adapter's listener. Last, it
 * notifies the adapter so its rows are rebuilt.
 */
package app.calendar;

import android.view.View;

import app.pelravan.TravelResultsFragment;
import app.trip.TripList;

public final class ResRobotSubscriber extends io.reactivex.observers.DisposableSingleObserver<Object> {
    public final PelraVanAdapter adapter;

    public ResRobotSubscriber(PelraVanAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onError(Throwable exception) {
        PelraVanAdapter.LOG.error("Failed communication with ResRobot", exception);
        PelraVanAdapter x = adapter;
        // Clearing journeys on failure makes the adapter drop rows from any earlier load before
        // the error view appears.
        x.journeys = null;
        final PelraVanAdapter.SegmentClickListener l = x.listener;
        if (l != null) {
            // The listener must be a TravelResultsFragment.StopsCallback, or this cast throws
            // ClassCastException.
            TravelResultsFragment.StopsCallback callback = (TravelResultsFragment.StopsCallback) l;
            callback.loadingView.setVisibility(View.GONE);
            callback.emptyView.setVisibility(View.GONE);
            callback.errorView.setVisibility(View.VISIBLE);
            callback.retryView.setVisibility(View.VISIBLE);
        }
        x.notifyDataSetChanged();
    }

    @Override
    public final void onSuccess(Object obj) {
        TripList trips = (TripList) obj;
        PelraVanAdapter x = adapter;
        x.journeys = trips;

        // Read after journeys is replaced, so the count reflects the new list. Only zero switches
        // the views; otherwise they are left as they were.
        int count = x.getCount();
        if (count == 0) {
            PelraVanAdapter.SegmentClickListener l = x.listener;
            if (l != null) {
                TravelResultsFragment.StopsCallback callback = (TravelResultsFragment.StopsCallback) l;
                callback.loadingView.setVisibility(View.GONE);
                callback.emptyView.setVisibility(View.VISIBLE);
                callback.errorView.setVisibility(View.GONE);
                callback.retryView.setVisibility(View.GONE);
            }
        }
        x.notifyDataSetChanged();
    }
}
