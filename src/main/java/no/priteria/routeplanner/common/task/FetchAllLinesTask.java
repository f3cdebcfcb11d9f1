/*
 * Loads every line from DataManager on a background thread and hands the list to a TaskCallback on
 * the UI thread.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.Line;

public class FetchAllLinesTask extends AsyncTask<Void, Void, List<Line>> {

	private static final String TAG = "FetchAllLinesTask";
	
	private TaskCallback callback;
	
	public static interface TaskCallback {
		void linesLoaded(List<Line> lines);
	}
	
	public FetchAllLinesTask(TaskCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public List<Line> doInBackground(Void... params) {
		try {
			return DataManager.getInstance().getAllLines();
		} catch (DataException e) {
			// A DataException is only logged. The null returned below makes onPostExecute skip the
			// callback, so the caller hears nothing on failure.
			Log.e(TAG, "Failed loading all lines", e);
		}
		
		return null;
	}
	
	@Override
	public void onPostExecute(List<Line> result) {
		super.onPostExecute(result);
		if (result != null) {
			callback.linesLoaded(result);
		}
	}
	
}
