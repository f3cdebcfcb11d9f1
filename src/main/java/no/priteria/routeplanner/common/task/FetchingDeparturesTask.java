/*
 * Fetches departures for one stop from DataManager and hands them to a FetchingDeparturesListener,
 * optionally bracketing the fetch with start and finish notifications. execute takes an already
 * loaded DepartureResult or null, the stop id, and optionally a list of selected stop ids. A
 * non-null first argument is returned as is, with no lookup. searchNow is protected so a subclass
 * can change the search mode set in the constructor.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.DepartureResult;

public class FetchingDeparturesTask extends AsyncTask<Object, Void, DepartureResult> {

	private static final String TAG = "FetchingDeparturesTask";

	public static interface FetchingDeparturesListener {
		void showDepartures(DepartureResult result, int countDepartures);
		void showMoreDepartures(DepartureResult result, int countDepartures, int day);
		void departureFetchStarted();
		void departureFetchFinished();
		void departureFetchCancelled();
	}

	private Date startDate;
	private int departuresToDisplayCount;
	private boolean showProgressDialog;
	protected FetchingDeparturesListener listener;
	protected boolean searchNow;
	
	public FetchingDeparturesTask(int departuresToDisplayCount, Date startDate, FetchingDeparturesListener listener) {
		// Progress notifications are on by default.
		this(departuresToDisplayCount, startDate, true, listener);
	}
	
	/**
	 * Only notifies the listener, and only when progress is shown; it does not cancel the task.
	 */
	public void cancelDialog() {
		if (showProgressDialog) {
			listener.departureFetchCancelled();
		}
	}

	@Override
	public void onPreExecute() {
		if (showProgressDialog) {
			listener.departureFetchStarted();
		}
	}

	public FetchingDeparturesTask(int departuresToDisplayCount, Date startDate, boolean showProgressDialog, FetchingDeparturesListener listener) {
		this.departuresToDisplayCount = departuresToDisplayCount;
		// A null start date means now.
		this.startDate = startDate != null ? startDate : new Date();
		this.showProgressDialog = showProgressDialog;
		this.listener = listener;
		searchNow = true;
	}

	@Override
	public DepartureResult doInBackground(Object... params) {
		// Expects [0] a DepartureResult or null, [1] a String stop id and optionally [2] a
		// List<String>; other types fail with ClassCastException.
		DepartureResult toHandle = (DepartureResult) params[0];
		String stopId = (String) params[1];
		List<String> selectedStops = new ArrayList<String>();
		// Without a third argument, an empty selection list is passed to getDepartures.
		if (params.length > 2) {
			selectedStops = (List<String>) params[2];
		}
		if (toHandle != null) {
			return toHandle;
		}

		try {
			toHandle = DataManager.getInstance().getDepartures(stopId, startDate, selectedStops, searchNow);
		} catch (DataException e) {
			// The failure is logged and the listener receives a null result.
			Log.w(TAG, "Data exception occurred", e);
			toHandle = null;
		}

		return toHandle;
	}

	@Override
	public void onPostExecute(DepartureResult result) {
		// Finish is signalled before the result is shown, and showDepartures runs even with a null
		// result.
		if (showProgressDialog) {
			listener.departureFetchFinished();
		}
		listener.showDepartures(result, departuresToDisplayCount);
	}
}
