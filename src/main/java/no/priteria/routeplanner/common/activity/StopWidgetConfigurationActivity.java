/*
 * Configures a home-screen favourite-stop widget. It lists the user's favourite stations and
 * station groups. When one is tapped, it stores that favourite's hash code in per-widget shared
 * preferences, asks the FavouriteStopWidget provider to update, and returns RESULT_OK with the
 * widget id. onCreate reads the widget id from the launching intent and sets a cancelled result
 * first, so leaving without a choice reports cancellation. The favorites list built in onCreate is
 * shared with the adapter, and onClick looks up the tapped favourite in it by the adapter
 * position.
 */
package no.priteria.routeplanner.common.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.adapter.StopWidgetConfigAdapter;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.provider.FavouriteStopWidget;
import no.priteria.routeplanner.common.provider.RemoteViewsHelper;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;

public class StopWidgetConfigurationActivity extends AbstractCompatActivity implements
        StopWidgetConfigAdapter.ItemClickListener {

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or no id; onClick then
     * does nothing.
     */
    private int appWidgetId;
    /**
     * Same order as the list given to the adapter, so a clicked position indexes straight into it.
     */
    private ArrayList<Object> favorites;

    /**
     * Maps each shown favourite to its index in DataManager's full list; equal favourites share
     * one key, so the later index wins.
     */
    private Map<Object, Integer> favouritePosition = new HashMap<>();

    /**
     * Keeps only StationGroup and Station items; for example, a full list [group A, other item,
     * station B] yields [A, B] with positions A→0 and B→2.
     */
    private List<Object> getFavorites() {
        List<Object> shownFavourites = new ArrayList<>();
        final List<Object> allFavourites = DataManager.getInstance().getFavourites(this);
        for (int i = 0; i < allFavourites.size(); i++) {
            final Object item = allFavourites.get(i);
            if (item instanceof StationGroup || item instanceof Station) {
                shownFavourites.add(item);
                favouritePosition.put(item, i);
            }
        }
        return shownFavourites;
    }

    @Override
    public void onClick(final int position) {
        // without a valid widget id there is no widget to configure
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        // store away which favourite is configured for this widget
        SharedPreferences.Editor prefs = getSharedPreferences("WidgetConfiguration" + appWidgetId,
                MODE_PRIVATE).edit();
        // The favourite is identified only by its hashCode, so whatever reads this key must match
        // it against the favourites' hash codes.
        prefs.putInt("SelectedFavouriteHashCode", favorites.get(position).hashCode());
        prefs.apply();

        // tell the widget to update it self
        Intent updateWidget = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this,
                FavouriteStopWidget.class);
        // The broadcast is the standard update action, limited to this one widget id.
        updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        sendBroadcast(updateWidget);

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // This new layout only carries the refresh button's click intent, and updateAppWidget then
        // applies it to the widget.
        RemoteViews rv = new RemoteViews(this.getPackageName(), R.layout.widget_favourite_stop);
        // Create the click intent for the refresh button
        RemoteViewsHelper.setupRefreshButton(this, rv, appWidgetId);

        // Tell the AppWidgetManager to perform an update on the current app
        // widget
        appWidgetManager.updateAppWidget(appWidgetId, rv);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // RESULT_OK with the widget id tells the widget host that configuration succeeded and the
        // widget should be kept.
        setResult(RESULT_OK, resultValue);
        this.finish();
    }

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stop_widget_configuration);
        setupToolbar(getString(R.string.app_name_short));


        // The result is cancelled until a favourite has been chosen
        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        // Without extras nothing is set here, and the activity's default cancelled result stays in
        // place.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Set early so that pressing back before choosing reports the widget as cancelled.
            setResult(RESULT_CANCELED, resultValue);
        }

        // now show a list of favourites. show message if there's no favourites
        final View emptyView = findViewById(R.id.empty_view);

        final RecyclerView recyclerView = findViewById(R.id.favorites_recycler_view);

        // A fresh list copy is kept in the field so onClick and the adapter index the same items.
        favorites = new ArrayList<Object>(getFavorites());


        StopWidgetConfigAdapter stopWidgetConfigAdapter = new StopWidgetConfigAdapter(
                this, favorites, recyclerView, emptyView, this);
        recyclerView.setAdapter(stopWidgetConfigAdapter);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

    }

    /**
     * Click handler for the layout's cancel button; the View argument is unused.
     */
    public void cancelClicked(View view) {
        this.cancel();
    }

    public void cancel() {
        // return a cancelled result for this widget
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_CANCELED, resultValue);
        this.finish();
    }

}
