package no.priteria.routeplanner.common.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.priteria.routeplanner.common.CommonInfo;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.activity.BusStopActivity;
import no.priteria.routeplanner.common.activity.DeparturesActivity;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;

/**
 * Widget Provider for showing the rt departure times for the favourite station selected
 */
public class FavouriteStopWidget extends AppWidgetProvider{

	public static final String WIDGET_CONFIGURATION = "WidgetConfiguration";
	
	public static final String SELECTED_FAVOURITE_HASH_CODE = "SelectedFavouriteHashCode";
	
	public static final String ACTION_FAVOURITE_REMOVED = "no.priteria.routeplanner.common.provider.FAVOURITE_REMOVED";

	public static final String ACTION_DATA_FETCHED = "no.priteria.routeplanner.common.provider.FAVOURITE_DEPARTURES_FETCHED";

	public static final String ACTION_DATA_FETCH_ERROR = "no.priteria.routeplanner.common.provider.FAVOURITE_DEPARTURES_FETCH_ERROR";

	public static final String INTENT_EXTRA_FAVOURITE = "Favourite";
	public static final String INTENT_EXTRA_FAVOURITE_IS_GROUP = "FavouriteIsGroup";
	public static final String INTENT_EXTRA_FAVOURITE_OBJ = "FavouriteObj";

	public static final String INTENT_EXTRA_FETCH_ERROR_MSG = "FetchError";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int i = 0, n = appWidgetIds.length; i < n; i++) {
			int appWidgetId = appWidgetIds[i];
			
			SharedPreferences sharedPref = context.getSharedPreferences(WIDGET_CONFIGURATION+appWidgetId, Context.MODE_PRIVATE);
			// -1 is the "not configured" value; a widget with no saved favourite is left untouched
			// by this update.
			int favouriteHashCode = sharedPref.getInt(SELECTED_FAVOURITE_HASH_CODE, -1);

			// An id of 0 is what onReceive passes when the broadcast had no widget id, so it is
			// skipped here too.
			if (favouriteHashCode != -1 && appWidgetId != 0) {
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_favourite_stop);

				// Find selected station or stop
				Object favourite = findFavourite(context, favouriteHashCode);

				// findFavourite returns null when no favourite matches the saved hash code, which
				// fails both checks and leads to the removed state.
				if (favourite instanceof StationGroup || favourite instanceof Station) {
					// Setup an intent to update list view
					Intent serviceIntent = new Intent(context, FavouriteStopService.class);
					serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					// Making the data URI unique per widget id stops the system from treating two
					// widgets' service intents as equal and sharing one adapter between them.
					serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

					// Set the label and get the data for the selected favourite
					setupFavouriteStop(context, views, favourite, serviceIntent);

					// Set up the collection
					views.setRemoteAdapter(R.id.widget_departure_list, serviceIntent);

					// Hide the full size message if visible
					views.setViewVisibility(R.id.widget_full_size_msg, View.GONE);

					// Show progress bar
					views.setProgressBar(R.id.widget_departure_progress, 0, 0, true);
					views.setViewVisibility(R.id.widget_departure_progress, View.VISIBLE);

					// Create pending intent to open departures activity
					Intent departuresIntent = new Intent(context, DeparturesActivity.class);

					Intent mainIntent = new Intent(context, CommonInfo.getInstance().getApplicationFeatures().getMainActivity());

					// Create the pending intents by mutability
					int flags;
					// Android 12 and later require every PendingIntent to state its mutability;
					// mutable is used so fill-in intents from list items can add extras to the
					// template.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						// Android 12+
						flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
					} else {
						flags = PendingIntent.FLAG_UPDATE_CURRENT;
					}

					// Build up the pending intent
					List<Intent> intentList = new ArrayList<>();
					intentList.add(mainIntent);
					intentList.add(departuresIntent);
					if (intentList.isEmpty()) {
						throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
					}
					Intent[] intentArray = intentList.toArray(new Intent[0]);
					// Only the bottom intent of the stack gets the new-task flags; the main
					// activity is rebuilt fresh under the departures screen, replacing any
					// existing task.
					intentArray[0] = new Intent(intentArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

					// When this intent template completes, construct a new Intent stack with:
					// MainActivity on the base of the stack, and DeparturesActivity created on top
					PendingIntent pending = PendingIntent.getActivities(
							context, 0, intentArray, flags, null);

					// Apply the pending intent template to the widget list view
					views.setPendingIntentTemplate(R.id.widget_departure_list, pending);

					// Create intent to open Stop View
					Intent favouriteIntent = new Intent(context, BusStopActivity.class);
					if (favourite instanceof StationGroup) {
						favouriteIntent.putExtra("stationGroup", (StationGroup) favourite);
					} else {
						favouriteIntent.putExtra("station", (Station) favourite);
					}

					// Bind event to the refresh the widget
					RemoteViewsHelper.setupRefreshButton(context, views, appWidgetId);
					
					// Update the widget
					appWidgetManager.updateAppWidget(appWidgetId, views);
					
					// Forces the remote adapter to reload, so the list is refetched on every
					// update instead of showing stale rows.
					appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_departure_list);
				} else {
					// The favourite is no longer in the saved list, so the widget switches to the
					// full size message.
					setFavouriteRemoved(appWidgetManager, appWidgetIds, appWidgetId, views);
				}
			}
		}
	}

	/**
	 * Matches by hashCode only, so the widget keeps pointing at a favourite only while its hash
	 * stays the same; on equal hashes the first in list order wins.
	 */
	private Object findFavourite(Context context, int favouriteHashCode) {
		Object found = null;
		List<Object> favourites = DataManager.getInstance().getFavourites(context);
		for (Object favourite : favourites) {
			if (favourite.hashCode() == favouriteHashCode) {
				found = favourite;
				break;
			}
		}
		return found;
	}
	
	private void setFavouriteRemoved(
			AppWidgetManager appWidgetManager, int[] appWidgetIds,
			int appWidgetId, RemoteViews views) {

		// Need to hide header
		views.setViewVisibility(R.id.widget_departure_header, View.GONE);

		views.setViewVisibility(R.id.widget_departure_list, View.GONE);

		// Make the full size message visible
		views.setViewVisibility(R.id.widget_full_size_msg, View.VISIBLE);
		
		// Update the widget
		appWidgetManager.updateAppWidget(appWidgetId, null);
		// Clearing with null first makes the manager drop the old views before the new ones are
		// applied.
		appWidgetManager.updateAppWidget(appWidgetId, views);
		
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_departure_list);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		// 0 means the broadcast carried no widget id; updates below then target id 0.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_favourite_stop);

		// Need to setup refresh button again, have to use remote view to do this within a widget
		// So also need to do it weather a full update would be started or not
		RemoteViewsHelper.setupRefreshButton(context, views, appWidgetId);
		
		if (ACTION_DATA_FETCHED.equals(intent.getAction())) {

			// Hide progress bar
			boolean hasDepartures = intent.getBooleanExtra("HasDepartures", false);
			
			views.setViewVisibility(R.id.widget_departure_progress, View.GONE);

			views.setViewVisibility(R.id.widget_full_size_msg, View.GONE);

			views.setViewVisibility(R.id.widget_departure_list, View.VISIBLE);
			
			if (hasDepartures) {
        		SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.time_format), Locale.getDefault());
        		views.setTextViewText(R.id.widget_text_last_updated, context.getString(R.string.last_updated, sdf.format(new Date())));
				views.setViewVisibility(R.id.widget_text_last_updated, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.widget_text_last_updated, View.GONE);
			}
			
			appWidgetManager.updateAppWidget(appWidgetId, views);

		} else if (ACTION_FAVOURITE_REMOVED.equals(intent.getAction())) {
			views.setViewVisibility(R.id.widget_departure_list, View.GONE);

			views.setViewVisibility(R.id.widget_departure_header, View.GONE);

			views.setViewVisibility(R.id.widget_text_last_updated, View.INVISIBLE);

			views.setTextViewText(R.id.widget_full_size_msg, context.getString(R.string.favourite_deleted));

			views.setViewVisibility(R.id.widget_full_size_msg, View.VISIBLE);
			
			// Removes the click action so tapping a deleted favourite opens nothing.
			views.setOnClickPendingIntent(R.id.widget_departure, null);
			
			appWidgetManager.updateAppWidget(appWidgetId, views);
		} else if (ACTION_DATA_FETCH_ERROR.equals(intent.getAction())) {
			// Hide the progress bar and departure list
			views.setViewVisibility(R.id.widget_departure_progress, View.GONE);
			views.setViewVisibility(R.id.widget_departure_list, View.GONE);
			views.setViewVisibility(R.id.widget_text_last_updated, View.GONE);
			
			// Show the full size message text view
			String fetchErrorMessage = intent.getStringExtra(INTENT_EXTRA_FETCH_ERROR_MSG);
			
			if (fetchErrorMessage == null) {
				// set default message
				fetchErrorMessage = context.getString(R.string.error_data_exception_departures);
			}
			views.setTextViewText(R.id.widget_full_size_msg, fetchErrorMessage);
			views.setViewVisibility(R.id.widget_full_size_msg, View.VISIBLE);
			
			// Need to show the header so the refresh button is available
			views.setViewVisibility(R.id.widget_departure_header, View.VISIBLE);

			// Update widget with the new view
			appWidgetManager.updateAppWidget(appWidgetId, views);

		} else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
			// Need to update the whole widget, new instance setup in this widget
			// if not trigger an update, then board will have a blank list
			if (appWidgetId != 0) {
				// Refresh button clicks arrive here with a single id; a full update rebuilds the
				// adapter, and skipping it would leave a blank list.
				onUpdate(context, appWidgetManager, new int[] {appWidgetId});
			}
		}
		
		// Called last so the base class still dispatches its standard callbacks after the custom
		// actions above.
		super.onReceive(context, intent);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		
		// Delete any shared preferences
		SharedPreferences sharedPref = context.getSharedPreferences(WIDGET_CONFIGURATION+appWidgetIds[0], Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
		sharedPrefEditor.remove(SELECTED_FAVOURITE_HASH_CODE);
		sharedPrefEditor.apply();
	}

	/**
	 * Fills the header labels and puts the favourite into the service intent as a bundle; a group
	 * is keyed by its name, a single station by its id.
	 */
	private void setupFavouriteStop(Context context, RemoteViews views, Object favourite, Intent serviceIntent) {

		if (favourite instanceof StationGroup){
			StationGroup selectedStationGroup = (StationGroup) favourite;
			String data = selectedStationGroup.getName();
			
			Bundle bundle = new Bundle();
			bundle.putString(INTENT_EXTRA_FAVOURITE, data);
			bundle.putBoolean(INTENT_EXTRA_FAVOURITE_IS_GROUP, true);
			bundle.putSerializable(INTENT_EXTRA_FAVOURITE_OBJ, selectedStationGroup);
			
			serviceIntent.putExtra(INTENT_EXTRA_FAVOURITE, bundle);
			
		    // Set the label for the widget
	        views.setTextViewText(R.id.widget_departure_station, selectedStationGroup.getName());
	        // For a group the stop count is the number of stations in it, and all lines are always
	        // shown.
	        String stopsAndLines = context.getString(R.string.station_stops, selectedStationGroup.getStations().size()) 
	            		 + " " + context.getString(R.string.station_lines_all);
	        	views.setTextViewText(R.id.widget_departure_stops_lines, stopsAndLines);
			
		} else { // Must be a station as can only be either a station or stop group
			Station selectedStation = (Station) favourite;
			
			String data = selectedStation.getId();
			
			Bundle bundle = new Bundle();
			bundle.putString(INTENT_EXTRA_FAVOURITE, data);
			bundle.putBoolean(INTENT_EXTRA_FAVOURITE_IS_GROUP, false);
			bundle.putSerializable(INTENT_EXTRA_FAVOURITE_OBJ, selectedStation);
			
			serviceIntent.putExtra(INTENT_EXTRA_FAVOURITE, bundle);

			views.setTextViewText(R.id.widget_departure_station, selectedStation.getName());

			StringBuilder stopsAndLinesBuilder = new StringBuilder();
			stopsAndLinesBuilder.append(context.getString(R.string.station_stops, 1));
			stopsAndLinesBuilder.append(" ");
			// An empty selection means every line is shown; otherwise, for example, two lines "1"
			// and "5" are joined as "1, 5" into the plural form for a count of 2.
			if (selectedStation.getSelectedLines().isEmpty()) {
				stopsAndLinesBuilder.append(context.getString(R.string.station_lines_all));
			} else {
				List<String> lines = selectedStation.getSelectedLines();
				stopsAndLinesBuilder.append(context.getResources().getQuantityString(R.plurals.station_lines, lines.size(), TextUtils.join(", ", lines)));
			}
        	views.setTextViewText(R.id.widget_departure_stops_lines, stopsAndLinesBuilder.toString());
		}
	}
}
