/*
 * Shows an open-ended list of departures for a stop or stop group and loads further pages
 * automatically when the list footer comes into view. For the SHOW_DEPARTURES action, a stop name
 * or id from the extras is looked up in the background; otherwise a station group or station
 * passed directly is used. Every fetch reports back to onTaskFinished, which resets the footer and
 * registers this activity as a global layout listener again. onGlobalLayout then checks whether
 * the footer is visible and, if so, asks for departures starting one minute after the last one
 * shown. refresh cancels any page fetch in progress and reloads the list from the start.
 */
package no.priteria.routeplanner.common.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.task.FetchCallback;
import no.priteria.routeplanner.common.task.FetchStationGroupByName;
import no.priteria.routeplanner.common.task.FetchStationsByIdTask;
import no.priteria.routeplanner.common.task.FetchingMoreDeparturesTask;
import no.priteria.routeplanner.common.task.TaskCallback;
import no.priteria.routeplanner.common.view.DepartureListScrollView;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationData;
import no.priteria.routeplanner.model.StationGroup;

public class DeparturesActivity extends AbstractDeparturesActivity
		implements ViewTreeObserver.OnGlobalLayoutListener, FetchCallback {
	public static final String ACTION_DEPARTURES = "intent.SHOW_DEPARTURES";
	/**
	 * The most recent page fetch, kept so that refresh can cancel it.
	 */
	private FetchingMoreDeparturesTask moreDeparturesTask;
	private SwipeRefreshLayout swipeContainer;

	/**
	 * Starts a page fetch with no count limit from the given time; a group is queried by stopName,
	 * and a single station by its id and selected lines.
	 */
	public void fetchMoreDepartures(Date time, TaskCallback callback) {
		moreDeparturesTask = new FetchingMoreDeparturesTask(this, Integer.MAX_VALUE,
                time, callback, this);
		if (this.group) {
			moreDeparturesTask.execute(null, stopName);
		} else {
			moreDeparturesTask.execute(null, station.getId(), station.getSelectedLines());
		}
	}

	@Override
	public void loadStationGroup(StationGroup stationGroup) {
		super.loadStationGroup(stationGroup);
        // A failed name lookup gives a null group, which triggers no load.
        if (stationGroup != null)
		    retrieveDepartures(Integer.MAX_VALUE, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_departures);
		setupToolbar(getString(R.string.departures));

		if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		Bundle extras = getIntent().getExtras();

		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.departures_swipe);
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				DeparturesActivity.this.refresh();
			}
		});
		swipeContainer.setColorSchemeResources(R.color.refresh_blue,
				R.color.refresh_green, R.color.refresh_orange, R.color.refresh_red);

		// endsWith lets the action match even when it carries a prefix in front of
		// ACTION_DEPARTURES.
		if(getIntent().getAction() != null && getIntent().getAction().endsWith(ACTION_DEPARTURES)) {
			if(extras.containsKey("extraStopName")) {
				FetchStationGroupByName task = new FetchStationGroupByName(this);
				task.execute(extras.getString("extraStopName"));
			} else if(extras.containsKey("extraStopId")) {
				FetchStationsByIdTask task = new FetchStationsByIdTask(this);
				task.execute(extras.getString("extraStopId"));
			}
		}
		else {
			// Objects passed directly; the header is set up and departures are loaded even when
			// neither key is present.
			if (extras != null) {
				if (extras.containsKey("stationGroup")) {
					stationGroup = (StationGroup) extras.get("stationGroup");
					if (stationGroup != null) {
						stopName = stationGroup.getName();
						singleDirection = false;
						group = true;
					}
				} else if(extras.containsKey("station")) {
					station = (Station) extras.get("station");
					if (station != null) {
						stopName = station.getName();
						singleDirection = true;
						group = false;
					}
				}

				setupDepartureHeader();
			}

			// Integer.MAX_VALUE puts no cap on the number of departures fetched.
			retrieveDepartures(Integer.MAX_VALUE, this);

		}
	}

	@Override
	public void onGlobalLayout() {
		// The footer may not be in the view tree yet during early layouts.
		if (findViewById(R.id.load_more_departures_text) != null) {
			TextView listfooterText = (TextView) findViewById(R.id.load_more_departures_text);

			// Only a footer showing the "load more" text triggers a fetch; after a failed fetch it
			// shows "no more", which stops the chain.
			if (listfooterText.getText().equals(getString(R.string.load_more_departures))) {
				// See if more departures can be loaded immidiately
				Rect scrollBounds = new Rect();
				ScrollView scrollView1 = (ScrollView) findViewById(R.id.departures_scroll_view);
				// scrollBounds first receives the scroll view's visible area; the footer's call
				// below overwrites it with the footer's own visible part and returns whether any
				// of it is visible.
				scrollView1.getLocalVisibleRect(scrollBounds);

				// && binds tighter than ||, so this reads: the footer is visible, or (its visible
				// part is shorter than it and departures is not null).
				if (listfooterText.getLocalVisibleRect(scrollBounds)
						|| scrollBounds.height() < listfooterText.getHeight() && departures != null) {
					try {
						Calendar calendar = Calendar.getInstance();
						// The next page starts one minute after the last departure, e.g. last at
						// 12:30 gives 12:31, so that departure is not listed twice.
						calendar.setTime(departures.getDepartures().get(departures.getDepartures().size() - 1).getDepartureDate());
						calendar.add(Calendar.MINUTE, 1);
						fetchMoreDepartures(calendar.getTime(), this);
					} catch (Exception e) {
						// An empty departure list makes get(size - 1) throw; such errors are only
						// logged and no page is fetched.
						Log.w(getClass().getSimpleName(), e.getLocalizedMessage());
					}
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {

		// Adds the scroll offset to the parent's retained data; after recreation, onTaskFinished
		// scrolls back to it.
		StationData data = (StationData) super.onRetainCustomNonConfigurationInstance();
		data.listPosition = ((DepartureListScrollView) findViewById(R.id.departures_scroll_view)).getScrollY();
		return data;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onTaskFinished(boolean success) {
		super.onTaskFinished(success);
		final ScrollView scrollView = (ScrollView) findViewById(R.id.departures_scroll_view);
		// The listener is removed first so it is never registered twice; it is added back only
		// after a successful fetch, which chains the next page check.
		scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		if (success) {
			findViewById(R.id.load_more_departures).setVisibility(View.VISIBLE);
			findViewById(R.id.load_more_departures_spinner).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.load_more_departures_text)).setText(R.string.load_more_departures);
			scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		} else {
			((TextView) findViewById(R.id.load_more_departures_text)).setText(getString(R.string.no_more_departures));
			findViewById(R.id.load_more_departures_spinner).setVisibility(View.GONE);
		}
		findViewById(R.id.load_more_departures).setVisibility(View.VISIBLE);
		swipeContainer.setRefreshing(false);

		// The saved scroll offset is applied once, after layout through post, and then reset so
		// later loads do not jump back.
		if (listPosition != 0) {
			scrollView.post(new Runnable() {
				public void run() {
					scrollView.scrollTo(0, listPosition);
					listPosition = 0;
				}
			});
		}

		DepartureListScrollView departureScollView = (DepartureListScrollView) scrollView;
		// Resumes the scroll view that refresh paused.
		departureScollView.resume();
	}

	@Override
	public void refresh() {
		swipeContainer.setRefreshing(true);
		DepartureListScrollView departureScollView = (DepartureListScrollView) findViewById(R.id.departures_scroll_view);
		// Automatic page loading is stopped and the scroll view is reset before the list is
		// rebuilt.
		departureScollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		departureScollView.init();
		departureScollView.pause();
		if(moreDeparturesTask != null) {
			// Cancelling with interruption keeps a late page result from being appended to the
			// fresh list.
			moreDeparturesTask.cancel(true);
		}
		retrieveDepartures(Integer.MAX_VALUE, null, this, false, true);
	}

	@Override
	public void stationsLoaded(List<Station> stations) {
		if (showDirectionSelector) {
			super.stationsLoaded(stations);
		} else {
			if (stationGroup != null) {
				stationGroup.addStations(stations);
			}
			retrieveDepartures(Integer.MAX_VALUE, this);
		}
	}

	@Override
	public String getScreenName() {
		return "More departures";
	}

    @Override
    public void stationGroupLoaded(StationGroup stationGroup) {
        loadStationGroup(stationGroup);
    }
}
