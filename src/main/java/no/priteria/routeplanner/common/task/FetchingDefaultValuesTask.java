/*
 * Provides DefaultValues, reusing the copy DataManager already holds or parsing them when there is
 * none. It then stores the result back on DataManager and passes it to an optional callback.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.util.Log;

import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.DefaultValues;

public class FetchingDefaultValuesTask extends AsyncTask<Void, Void, DefaultValues> {
	private static final String TAG = "FetchDefaultLocation";
	private FetchingDefaultValuesCallback callback;
	private DataManager dataManager;

	public static interface FetchingDefaultValuesCallback {
		void fetchedDefaultValues(DefaultValues defaultValues);
	}

	public FetchingDefaultValuesTask(FetchingDefaultValuesCallback cb) {
		this.callback = cb;
		// The DataManager instance is captured when the task is built, on the constructing thread.
		dataManager = DataManager.getInstance();
	}

	@Override
	public DefaultValues doInBackground(Void... params) {
		DefaultValues defaultValues = null;
		try {
			if (dataManager.getDefaultValues() != null) {
				defaultValues = dataManager.getDefaultValues();
			} else {
				defaultValues = DataManager.getInstance().parseDefaultValues();
			}
		} catch (Exception e) {
			Log.e(TAG, "An error occurred when fetching default location", e);
		}
		return defaultValues;
	}

	@Override
	public void onPostExecute(DefaultValues result) {
		super.onPostExecute(result);

		// Only a non-null result is cached, so a failed parse keeps any earlier value. The
		// callback still runs and receives null.
		if (result != null) {
			dataManager.setDefaultValues(result);
		}

		if (callback != null) {
			callback.fetchedDefaultValues(result);
		}
	}
}
