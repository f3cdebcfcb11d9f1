/*
 * Loads the global notification list on a background thread and stores it on DataManager. There is
 * no callback, so the result goes nowhere but DataManager.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;

import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.GlobalNotificationsResult;
import no.priteria.routeplanner.model.Note;

public class FetchingGlobalNotificationsTask extends AsyncTask<Void, Void, GlobalNotificationsResult> {
	private static final String TAG = "FetchGlobalNotes";

	@Override
	public GlobalNotificationsResult doInBackground(Void... params) {
		GlobalNotificationsResult globalNotificationsResult = new GlobalNotificationsResult();
		List<Note> globalNoteList;
		try {
			globalNoteList = DataManager.getInstance().parseGlobalNotifications();
		} catch (DataException e) {
			e.toString();
			globalNoteList = null;
			globalNotificationsResult = null;
		}
		if (globalNotificationsResult != null) {
			globalNotificationsResult.setGlobalNotifications(globalNoteList);
		}

		return globalNotificationsResult;
	}

	@Override
	public void onPostExecute(GlobalNotificationsResult result) {
		super.onPostExecute(result);

		// Runs on the UI thread, so DataManager is updated there rather than from the background
		// thread.
		if (result != null) {
			DataManager.getInstance().setGlobalNotifications(result);
		}
	}

}
