/*
 * Fetches the trip geometry for a list of strings on a background thread and passes the result to
 * a GeometryHandler unless the task was cancelled.
 */
package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.GeometryResult;

public class FetchGeometryTask extends AsyncTask<List<String>, Void, GeometryResult>{
	private static final String TAG = "FetchGeometryTask";
	private GeometryHandler geometryHandler;

	public FetchGeometryTask(GeometryHandler h){
		this.geometryHandler = h;
	}

	@SafeVarargs
	@Override
	public final GeometryResult doInBackground(List<String>... params) {
			GeometryResult result = null;
		try {
	        result = DataManager.getInstance().getTripGeometry(params[0]);
			} catch (DataException e) {
                Log.e(TAG, "An error occurred when fetching trip geometry", e);
            }

		// On a DataException the result stays null and is still handed to the handler, so
		// saveGeometryResult must accept null.
		return result;
	}
	
	@Override
	public void onPostExecute(GeometryResult result) {
		super.onPostExecute(result);
		
		if (!isCancelled()){
			geometryHandler.saveGeometryResult(result);
		}

	}
}
