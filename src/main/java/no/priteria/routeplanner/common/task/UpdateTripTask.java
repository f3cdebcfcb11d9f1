/*
 * Refreshes a trip's real-time data in the background and redraws the fragment's list of trip
 * points from the result. Each shown point is inflated, rendered by TripRenderer together with the
 * point that follows it, and given a click listener for route details. The nextTripPoint field
 * carries that following point from one addTripPoint call to the next, which is why the points are
 * walked from last to first. Once the points are drawn, the last-updated header is rendered and
 * the fragment's refresh indicator is stopped.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashSet;
import java.util.List;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.fragment.TripFragment;
import no.priteria.routeplanner.common.listener.onclick.ShowRouteDetailsClickListener;
import no.priteria.routeplanner.common.renderer.TripRenderer;
import no.priteria.routeplanner.model.Trip;
import no.priteria.routeplanner.model.TripPoint;

/**
 * Task for fetching updated trip data.
 */
public class UpdateTripTask extends AsyncTask<Trip, Object, Trip> {

    private static final String TAG = "UpdateTripTask";

    private TripFragment fragment;

    private boolean loadingIsCanceled;
    private TripPoint nextTripPoint = null;

    public UpdateTripTask(TripFragment fragment) {
        this.fragment = fragment;
        loadingIsCanceled = false;
    }

    @Override
    public Trip doInBackground(Trip... params) {
        Trip trip = null;
        try {
            if (params.length > 0) {
                // Assigned before the update call, so a DataException still returns the original
                // trip rather than null.
                trip = params[0];

                trip = DataManager.getInstance().updateRealTimeData(trip);
            }

        } catch (DataException e) {
            Log.w(TAG, "Data exception occurred", e);
        }

        return trip;
    }

    @Override
    public void onCancelled(Trip uncompleteResult) {
        loadingIsCanceled = true;
    }

    @Override
    public void onPostExecute(Trip trip) {
        // When the trip is null or the view is gone, only a log line is written and stopRefresh is
        // not called.
        if (trip != null && fragment.getView() != null) {
            TripRenderer tripRenderer = new TripRenderer(fragment.getContext());

            List<TripPoint> tripPointList = trip.getTripPointList();

            if (tripPointList != null && tripPointList.size() > 0) {

                LayoutInflater inflator = LayoutInflater.from(fragment.getActivity());

                LinearLayout layout = (LinearLayout) fragment.getView().findViewById(R.id.view_trip_points);
                layout.removeAllViews();

                nextTripPoint = null;
                // Walks backwards and inserts each view at index 0, so the screen keeps list
                // order. For points A, B, C: C is rendered with no next point, then B with C, then
                // A with B, ending as A, B, C.
                for (int i = tripPointList.size(); i > 0 && !loadingIsCanceled; ) {
                    i--;

                    TripPoint tripPoint = tripPointList.get(i);

                    addTripPoint(tripRenderer, inflator, layout, tripPoint, fragment);

                }

            }

            TextView lastUpdated = (TextView) fragment.getView().findViewById(R.id.departure_header_last_updated);
            if (lastUpdated != null) {
                if (!loadingIsCanceled) {
                    tripRenderer.renderLastUpdated(lastUpdated);
                }
            }
            // stop refreshing
            fragment.stopRefresh();
        } else {
            Log.e(TAG, "Fragment not added to activity");
        }
    }

    private void addTripPoint(TripRenderer tripRenderer, LayoutInflater inflator,
            LinearLayout linearLayout,
            TripPoint tripPoint, Fragment fragment) {

        // Points of type 3 and 4 are not shown.
        if (tripPoint.getPointType() == 4 || tripPoint.getPointType() == 3) {
            return;
        }

        // Link point details and stop times.
        View v = inflator.inflate(R.layout.view_stop_details_trip, linearLayout, false);

        tripRenderer.renderTripPoint(fragment, v, tripPoint, nextTripPoint);

        // The set holds the point's id and its destination id; if the two are equal, they collapse
        // to one entry.
        HashSet<String> stops = new HashSet<>();
        stops.add(tripPoint.getId());
        stops.add(tripPoint.getDestinationId());

        if (!"Gange".equals(tripPoint.getTransportationType())) {
            v.setOnClickListener(new ShowRouteDetailsClickListener(fragment.getActivity(), tripPoint.getTripId(), stops));
        }

        linearLayout.addView(v, 0);

        // Recorded only after a point is added, so a skipped type 3 or 4 point never becomes
        // another point's next point.
        nextTripPoint = tripPoint;
    }

}
