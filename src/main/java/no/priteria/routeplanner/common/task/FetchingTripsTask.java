/*
 * Runs a trip search in the background and reports it to a FetchingTripsCallback. When
 * showProgressDialog is set, it calls tripFetchStarted before the work and tripFetchCancelled
 * after it, so a progress dialog can be shown and then dismissed. The search inputs come from a
 * RoutePlannerInfo, whose search options may first be filled with default transport types. When
 * the caller already holds a list of trips, no search is made: separator and no-trip entries are
 * removed from that list and it is returned. The result, or null after a DataException, always
 * goes to tripsFetched.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import no.priteria.routeplanner.common.activity.TripSelectorActivity;
import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.util.DataManagerUtil;
import no.priteria.routeplanner.model.NoTripFound;
import no.priteria.routeplanner.model.RoutePlannerInfo;
import no.priteria.routeplanner.model.SearchOptions;
import no.priteria.routeplanner.model.Trip;
import no.priteria.routeplanner.model.TripSearchResult;
import no.priteria.routeplanner.model.TripSeparator;

/**
 * {@link AsyncTask} for fetching trips
 */
public class FetchingTripsTask extends AsyncTask<Object, Void, TripSearchResult> {

    protected static final String TAG = "FetchingTripsTask";

    protected FetchingTripsCallback callback;

    protected TripSelectorActivity activity;
    protected boolean showProgressDialog;

    public interface FetchingTripsCallback {
        void tripFetchStarted();

        void tripsFetched(TripSearchResult result);

        void moreTripsFetched(TripSearchResult result);

        void tripFetchFinished();

        void tripFetchCancelled();
    }

    public FetchingTripsTask(TripSelectorActivity activity, FetchingTripsCallback callback, boolean showProgressDialog) {
        this.activity = activity;
        this.callback = callback;
        this.showProgressDialog = showProgressDialog;
    }

    public void cancelDialog() {
        if (showProgressDialog) {
            callback.tripFetchCancelled();
        }
    }

    @Override
    public void onPreExecute() {
        if (showProgressDialog) {
            callback.tripFetchStarted();
        }
    }

    @Override
    public TripSearchResult doInBackground(Object... params) {
        // Parameters are positional: an existing trip list or null, then the RoutePlannerInfo,
        // then an optional Calendar. The casts throw if the types differ.
        List<Trip> tripList = (List<Trip>) params[0];

        RoutePlannerInfo info = (RoutePlannerInfo) params[1];
        String departureStopId = info.getSearchDepartureStopName();
        String arrivalStopId = info.getSearchArrivalStopName();

        Calendar calendar;
        boolean searchNow;

        // A Calendar passed as the third parameter overrides the stored one and forces a search at
        // that exact time rather than from now.
        if (params.length > 2) {

            calendar = (Calendar) params[2];
            searchNow = false;

        } else {
            calendar = info.getCalendar();
            searchNow = info.getSearchOptions().isSearchNow();
        }

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        boolean isDeparture = info.isSearchForDeparture();

        SearchOptions searchOptions = info.getSearchOptions();

        // Falls back to the default traffic type names when none are selected. This changes the
        // SearchOptions held by info itself.
        if (searchOptions.getTransportTypes().isEmpty() && DataManager.getInstance().getDefaultValues() != null) {
            searchOptions.setTransportTypes(DataManager.getInstance().getDefaultValues().getTrafficTypeNames());
        }

        String advancedOptions = DataManagerUtil.getAdvancedOptionsString(searchOptions);

        // Calendar.MONTH is zero-based, hence the +1: a March date gives MONTH 2 and is passed as
        // 3.
        String selectedDate = DataManagerUtil.getDateString(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        String selectedTime = DataManagerUtil.getTimeString(
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        try {
            if (tripList == null) {
                tripList = this.getTrips(departureStopId, arrivalStopId,
                        selectedDate, selectedTime, advancedOptions, isDeparture, searchNow);
            } else {
                List<Trip> separatorList = new ArrayList<>();
                for (Trip element : tripList) {
                    if (element instanceof TripSeparator || element instanceof NoTripFound) {
                        separatorList.add(element);
                    }
                }
                // Removes the entries in place, so the caller's list changes too.
                tripList.removeAll(separatorList);
            }

            return new TripSearchResult(info, calendar, tripList);
        } catch (DataException e) {
            Log.w(TAG, "Data exception occurred", e);
            return null;
        }
    }

    @Override
    public void onPostExecute(TripSearchResult tripSearchResult) {
        if (showProgressDialog) {
            callback.tripFetchCancelled();
        }

        // Runs even when the result is null, so the callback must handle a failed search.
        callback.tripsFetched(tripSearchResult);
    }

    /**
     * Forwards to DataManager with isDeparture moved ahead of date and time. The method is public
     * and non-final, so a subclass can replace the source of trips.
     */
    public List<Trip> getTrips(String departureStopID, String arrivalStopID, String date, String time, String advancedOptions, boolean isDeparture, boolean searchNow) throws DataException {
        return DataManager.getInstance().getTrips(departureStopID, arrivalStopID, isDeparture, date, time, advancedOptions, searchNow);
    }

}
