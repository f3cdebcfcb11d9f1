/*
 * Supplies search suggestions for stop groups. A query with exactly one non-empty selection
 * argument is looked up through DataManager, and each matching group becomes one MatrixCursor row.
 * setupSuggestions registers the subclass's authority with the base class in
 * DATABASE_MODE_QUERIES.
 */
package no.priteria.routeplanner.common.provider;

import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.StationGroup;

/**
 * RecentSuggestionsProvider for searching stopGroup names.
 *
 */
public abstract class StopSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {
	private static final String TAG = "StopSearchProvider";

	public static final int MODE = DATABASE_MODE_QUERIES;

	public StopSearchRecentSuggestionsProvider() {
		// getAuthority is abstract and is called from this constructor, so a subclass
		// implementation must not read its own instance fields, because they are not yet
		// initialised here.
		setupSuggestions(getAuthority(), MODE);
	}

	public abstract String getAuthority();
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		
		// Return value
		MatrixCursor cursor = null;
		
		// Get search term
		if (selectionArgs != null && selectionArgs.length == 1 && selectionArgs[0] != null && selectionArgs[0].length() > 0) {
			
			String searchTerm = selectionArgs[0];

			// Query the search term and return a list of matches if there are any
			List<StationGroup> stopGroups;
			try {
				stopGroups = DataManager.getInstance().getStopsByQuery(searchTerm, true);

				if (stopGroups != null) {
					// The column names are SearchManager's suggestion columns. The group id goes
					// into suggest_intent_query, and the name fills the display text, the extra
					// data and the data id.
					cursor = new MatrixCursor(new String[] { "_id", "suggest_text_1", "suggest_intent_query", "suggest_intent_extra_data", "suggest_intent_data_id"});

					// _id is the row position as a string, so the third match gets "2", not a stop
					// id.
					int i = 0;
					for (StationGroup stopGroup : stopGroups) {
						cursor.addRow(new Object[] { String.valueOf(i), stopGroup.getName(), stopGroup.getId(), stopGroup.getName(), stopGroup.getName()});
						i++;
					}
				}
			} catch (DataException e) {
				// A lookup failure is logged and returns null, the same result as having no search
				// term.
				Log.e(TAG, "An error occurred", e);
				return null;
			}
		}

		return cursor;
	}
}
