/*
 * Resolves a search suggestion the user picked into a StationGroup in the background, then opens
 * that stop's screen from the nearby fragment. Only the first Intent is read. Nothing is opened
 * when no station comes back or the fragment has left its activity.
 */
package no.priteria.routeplanner.common.task;

import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;

import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.fragment.NearbyFragment;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.StationGroup;

/**
 * A {@link android.os.AsyncTask} used to get a stop by user selected search suggestion
 */
public class SearchSuggestionSelectedTask extends AsyncTask<Intent, Void, StationGroup> {

    private NearbyFragment fragment;

    public SearchSuggestionSelectedTask(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public StationGroup doInBackground(Intent... intent) {
        if (intent.length > 0 && intent[0].getExtras() != null) {
            // The lookup takes the data key first and the query text second; a missing extra gives
            // null.
            String filter = (String) intent[0].getExtras().get(SearchManager.QUERY);
            String key = (String) intent[0].getExtras().get(SearchManager.EXTRA_DATA_KEY);
            return DataManager.getInstance().getQueryStation(key, filter);
        } else {
            return null;
        }
    }

    @Override
    public void onPostExecute(StationGroup stop) {
        if (stop != null && fragment.getActivity() != null && fragment.isAdded()) {
            Intent stopTimesIntent = IntentUtil.getBusStopIntent(fragment.getActivity(), stop);
            fragment.startActivity(stopTimesIntent);
        }
    }

}
