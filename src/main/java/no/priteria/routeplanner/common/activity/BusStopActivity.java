/*
 * Shows a short list of upcoming departures for one stop or a group of stops, with
 * pull-to-refresh, a map menu item and buttons that pass the stop name on for use as departure or
 * destination. onCreate takes the stop from the launching intent extras in a fixed priority: a
 * station group, then a single station, then a stop name, then a stop id. The name and id cases
 * start background lookups whose results come back through stationGroupLoaded or stationsLoaded.
 * Every path ends in retrieveDepartures with this activity as the callback, and onTaskFinished
 * stops the refresh spinner. onPause and onResume share a flag so that departures are reloaded
 * each time the screen comes back from being paused.
 */
package no.priteria.routeplanner.common.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.listener.onclick.MoreDepaturesOnClickListener;
import no.priteria.routeplanner.common.listener.onclick.UseDepatureOnClickListener;
import no.priteria.routeplanner.common.listener.onclick.UseDestinationOnClickListener;
import no.priteria.routeplanner.common.task.FetchCallback;
import no.priteria.routeplanner.common.task.FetchStationGroupByName;
import no.priteria.routeplanner.common.task.FetchStationsByIdTask;
import no.priteria.routeplanner.common.task.FetchStationsByNameTask;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;

public class BusStopActivity extends AbstractDeparturesActivity
		implements FetchCallback {
	/**
	 * Caps the departures fetched on this screen and the journey refs handed to the map intent;
	 * every retrieveDepartures call in this class uses it.
	 */
	public static final int DEPARTURES_LIMIT = 5;
	public static final String ACTION_BUS_STOP = "intent.SHOW_BUS_STOP";
	/**
	 * onCreate checks the extra keys in the order STATIONGROUP, STATION, STATION_NAME, STATION_ID,
	 * so if several are present only the first match is used.
	 */
	public static final String BUNDLE_ACTIVITY_STATION_NAME = "extraStopName";
	public static final String BUNDLE_ACTIVITY_STATION_ID = "extraStopId";
	public static final String BUNDLE_ACTIVITY_STATION = "station";
	public static final String BUNDLE_ACTIVITY_STATIONGROUP = "stationGroup";
	public static final String BUNDLE_ACTIVITY_UP_IS_BACK = "UpIsBack";
	public static final String BUNDLE_ACTIVITY_JOURNEYREFS = "journeyrefs";
    /**
     * Set in onPause and cleared in onResume after a refresh, so the first onResume after onCreate
     * does not fetch the departures a second time.
     */
    private boolean activityPaused;
	private SwipeRefreshLayout swipeContainer;

    private boolean upIsBack;

	@Override
	public void loadStationGroup(StationGroup stationGroup) {
		// The parent stores the group first, so the departure fetch that follows works on the new
		// group.
		super.loadStationGroup(stationGroup);
		retrieveDepartures(DEPARTURES_LIMIT, this);
	}

	@Override
	public String getScreenName() { return "Departures"; }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busstop);
		setupToolbar(getString(R.string.departures));

		// getSupportActionBar can return null, hence the guard before enabling the up arrow.
		if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.busstop_swipe);
		// A pull gesture goes through refresh(), the same path onResume uses after a pause.
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				BusStopActivity.this.refresh();
			}
		});
		swipeContainer.setColorSchemeResources(R.color.refresh_blue,
				R.color.refresh_green, R.color.refresh_orange, R.color.refresh_red);

		// A non-null value means the activity is being recreated after a configuration change, so
		// the stop is taken as already known and only the header and departures are rebuilt.
		if(getLastNonConfigurationInstance() == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				if (extras.containsKey(BUNDLE_ACTIVITY_STATIONGROUP)) {
					stationGroup = (StationGroup) extras.get(BUNDLE_ACTIVITY_STATIONGROUP);
					if (stationGroup != null) {
						stopName = stationGroup.getName();
						group = true;
						singleDirection = false;

						// A group that arrives without stations is filled by a lookup by name;
						// stationsLoaded then adds the results to the group and fetches
						// departures.
						if (stationGroup.getStations().isEmpty()) {
							FetchStationsByNameTask task = new FetchStationsByNameTask(this);
							task.execute(stationGroup.getName());
						} else {
							setupDepartureHeader();
							retrieveDepartures(DEPARTURES_LIMIT, this);
						}
					} else {
						// A null group cannot be shown, so the activity closes; finish() does not
						// return early, so the rest of onCreate still runs.
						finish();
					}
				} else if (extras.containsKey(BUNDLE_ACTIVITY_STATION)) {
					station = (Station) extras.get(BUNDLE_ACTIVITY_STATION);
					if (station != null) {
						setupStation();
					} else {
						finish();
					}
				} else if(extras.containsKey(BUNDLE_ACTIVITY_STATION_NAME)) {
					// Only a name is known: the whole group is looked up, and the result arrives
					// in stationGroupLoaded.
					stopName = extras.getString(BUNDLE_ACTIVITY_STATION_NAME);
					FetchStationGroupByName task = new FetchStationGroupByName(this);
					task.execute(stopName);
				} else if(extras.containsKey(BUNDLE_ACTIVITY_STATION_ID)) {
					// Only an id is known: stations are looked up, and the result arrives in
					// stationsLoaded.
					String id = extras.getString(BUNDLE_ACTIVITY_STATION_ID);
					FetchStationsByIdTask task = new FetchStationsByIdTask(this);
					task.execute(id);
				} else {
					finish();
				}

                // Read on every branch, including those that called finish().
                upIsBack = extras.getBoolean(BUNDLE_ACTIVITY_UP_IS_BACK, false);
			}
		}
		else {
			setupDepartureHeader();
			retrieveDepartures(DEPARTURES_LIMIT, this);
		}

        // group is set to true in this method only in the station-group branch; for the lookup
        // paths, stationsLoaded replaces this listener once the stations are known.
        if(group) {
            findViewById(R.id.text_more_departures).setOnClickListener(new MoreDepaturesOnClickListener(this, stationGroup));
        }
        else {
            findViewById(R.id.text_more_departures).setOnClickListener(new MoreDepaturesOnClickListener(this, station));
        }

        findViewById(R.id.button_use_departure).setFocusable(false);
        // These listeners capture stopName as it is at this point; the id path does not set it in
        // this method.
        findViewById(R.id.button_use_departure).setOnClickListener(new UseDepatureOnClickListener(this, stopName));

        findViewById(R.id.button_use_destination).setFocusable(false);
        findViewById(R.id.button_use_destination).setOnClickListener(new UseDestinationOnClickListener(this, stopName));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // SRC_ATOP paints the enabled colour over the icon's opaque pixels, keeping its shape.
        final PorterDuffColorFilter iconFilter = new PorterDuffColorFilter(
                ResourcesCompat.getColor(getResources(), R.color.menu_item_enabled, null), PorterDuff.Mode.SRC_ATOP);

        getMenuInflater().inflate(R.menu.menu_item_map, menu);

        Drawable mapIcon = menu.findItem(R.id.menu_show_on_map).getIcon();
        mapIcon.setColorFilter(iconFilter);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_show_on_map) {
            Intent mapIntent;
            // The map shows the group or the single station, together with the journeys of at most
            // DEPARTURES_LIMIT departures.
            if (group)
                mapIntent = IntentUtil.getMapIntent(this, stationGroup, getDepartureVehicleJourneyRefs(DEPARTURES_LIMIT));
            else
                mapIntent = IntentUtil.getMapIntent(this, station, getDepartureVehicleJourneyRefs(DEPARTURES_LIMIT));

            startActivity(mapIntent);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		} else {
            return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		activityPaused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Favourite state is refreshed on every resume, not only after a pause.
		setFavourite();
        if(activityPaused) {
        	refresh();
        	activityPaused = false;
		}
	}

	@Override
	public void onTaskFinished(boolean success) {
		super.onTaskFinished(success);
		// The spinner is stopped whether the fetch succeeded or failed.
		swipeContainer.setRefreshing(false);
	}

	@Override
	public void refresh() {
		swipeContainer.setRefreshing(true);
		// Unlike the initial loads, a refresh goes through the five-argument overload of
		// retrieveDepartures.
		retrieveDepartures(DEPARTURES_LIMIT, null, this, false, true);
	}

	@Override
	public void setupStation() {
		// Adds the favourite state and a departure fetch to the parent's station setup.
		super.setupStation();
		setFavourite();
        retrieveDepartures(DEPARTURES_LIMIT, this);
	}

	@Override
	public void stationsLoaded(List<Station> stations) {
		// When the parent wants the user to choose a direction, it handles the stations itself.
		// Otherwise the stations are merged into the group if there is one, the header and the
		// listener are rebuilt, and departures are fetched.
		if (showDirectionSelector) {
			super.stationsLoaded(stations);
		} else {
			if (stationGroup != null) {
				stationGroup.addStations(stations);
			}

			setupDepartureHeader();

			if(group) {
				findViewById(R.id.text_more_departures).setOnClickListener(new MoreDepaturesOnClickListener(this, stationGroup));
			} else {
				findViewById(R.id.text_more_departures).setOnClickListener(new MoreDepaturesOnClickListener(this, station));
			}

			retrieveDepartures(DEPARTURES_LIMIT, this);
        }
	}

    @Override
    public void stationGroupLoaded(StationGroup stationGroup) {
        // Name lookups go through loadStationGroup, so they follow the same path as a group passed
        // in the intent.
        loadStationGroup(stationGroup);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return super.onRetainCustomNonConfigurationInstance();
    }
}
