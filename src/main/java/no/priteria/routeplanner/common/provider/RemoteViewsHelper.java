/*
 * Sets up the widget's reload button so that a tap sends an ACTION_APPWIDGET_UPDATE broadcast with
 * the widget id to FavouriteStopWidget. Its onReceive then runs onUpdate for that single widget.
 */
package no.priteria.routeplanner.common.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import no.priteria.routeplanner.common.R;

public class RemoteViewsHelper {

	public static void setupRefreshButton(Context context, RemoteViews views, int appWidgetId) {
		
		// Setup refresh button
		Intent timesRefreshIntent = new Intent(context, FavouriteStopWidget.class);
		timesRefreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		timesRefreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

		PendingIntent pendingRefreshIntent;

		// Create the pending intents by mutability
		int flags;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// Android 12+
			flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
		} else {
			flags = PendingIntent.FLAG_UPDATE_CURRENT;
		}

		// The widget id is also the request code, so each widget gets its own PendingIntent. If
		// they shared one code, FLAG_UPDATE_CURRENT would overwrite the extras and every button
		// would refresh whichever widget was set up last.
		pendingRefreshIntent = PendingIntent.getBroadcast(context, appWidgetId, timesRefreshIntent, flags);
		views.setOnClickPendingIntent(R.id.widget_departure_reload, pendingRefreshIntent);
	}
}
