package no.priteria.routeplanner.common.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.Station;

/**
 * This task looks up each given location name and collects the name of the first matching station.
 */
public class VerifyLocationNameTask extends AsyncTask<String, Void, List<String>> {

    public interface VerifyLocationIdCallback {

        public void stationsFound(List<String> stationNames);

    }

    private static final String TAG = VerifyLocationNameTask.class.toString();

    private VerifyLocationIdCallback callback;

    /**
     * Creates a new VerifyLocationNameTask.
     *
     * @param callback The callback that should be notified when the task has finished
     */
    public VerifyLocationNameTask(VerifyLocationIdCallback callback) {
        this.callback = callback;
    }

    @Override
    public List<String> doInBackground(String... params) {
        // Names are collected only for inputs that matched, so the result can be shorter than the
        // input and its positions need not line up with it.
        List<String> stations = new ArrayList<>();

        for (String param : params) {
            try {
                List<Station> locations = DataManager.getInstance().getLocationByName(param);

                if (!locations.isEmpty()) {
                    // Only the first match for each name is used.
                    String name = locations.get(0).getName();
                    stations.add(name);
                }
            } catch (DataException e) {
                // A failed lookup skips that name and continues with the rest.
                Log.w(TAG, "Data exception occurred", e);
            }
        }

        return stations;
    }

    @Override
    public void onPostExecute(List<String> stationNames) {
        callback.stationsFound(stationNames);
    }

}
