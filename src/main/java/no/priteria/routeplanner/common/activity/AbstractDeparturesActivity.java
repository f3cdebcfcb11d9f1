/*
 * Shows upcoming departures for either one station or a station group, and leaves refresh to
 * subclasses. onCreate restores retained state or reads the stop name and direction flag from the
 * launching intent. setStations or loadStationGroup then picks the stop and builds the header.
 * retrieveDepartures starts a FetchingDeparturesTask, whose results come back through
 * showDepartures or showMoreDepartures and are drawn as rows in a shared container; onTaskFinished
 * then clears the loading flag so the next fetch can run. The group flag decides throughout
 * whether station or stationGroup is used for favourites, the header, line selection and fetching.
 */
package no.priteria.routeplanner.common.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.comparator.DepartureComparator;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.dialog.NoResultsFoundDialog;
import no.priteria.routeplanner.common.fragment.RouteplannerFragment;
import no.priteria.routeplanner.common.listener.onclick.ShowRouteDetailsClickListener;
import no.priteria.routeplanner.common.renderer.DepartureRenderer;
import no.priteria.routeplanner.common.task.FetchStationGroupByName;
import no.priteria.routeplanner.common.task.FetchStationsByNameTask;
import no.priteria.routeplanner.common.task.FetchingDeparturesTask;
import no.priteria.routeplanner.common.task.TaskCallback;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.Departure;
import no.priteria.routeplanner.model.DepartureResult;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationData;
import no.priteria.routeplanner.model.StationGroup;

/**
 * Acts as the callback for four kinds of background work: departure fetching, station lookup by
 * name, station group lookup and general task completion.
 */
public abstract class AbstractDeparturesActivity extends AbstractCompatActivity implements TaskCallback, FetchStationsByNameTask.TaskCallback, FetchingDeparturesTask.FetchingDeparturesListener, FetchStationGroupByName.Listener {
	private static final String TAG = "AbstractDeparturesAct.";

	/**
	 * Created in departureFetchStarted and dismissed by the finished and cancelled callbacks.
	 */
	private ProgressDialog progressDialog;
	private MenuItem favouriteItem;

	/**
	 * Latest departures shown on screen; showMoreDepartures appends to it rather than replacing
	 * it.
	 */
	protected DepartureResult departures;
	/**
	 * Guards retrieveDepartures so only one fetch runs at a time; it is reset in onTaskFinished.
	 */
	protected boolean loadingDepartures = false;
	protected String stopName;
	protected Station station;
	protected StationGroup stationGroup;
	/**
	 * True when stationGroup is the active stop and station is ignored, false for a single
	 * station.
	 */
	protected boolean group;
	protected boolean singleDirection;
	protected boolean showDirectionSelector = false;
	protected int listPosition;
	private FetchingDeparturesTask fetchingDeparturesTask;

	@Override
	public void onCreate(Bundle savedStateInstance) {
		super.onCreate(savedStateInstance);

		StationData savedStopData = (StationData) getLastCustomNonConfigurationInstance();
		if (savedStopData != null) {
			// Assigns group from the retained data first, then sets singleDirection to its
			// negation, so a retained group is never single-direction.
			singleDirection = !(group = savedStopData.group);
			station = savedStopData.station;
			stationGroup = savedStopData.stationGroup;
			stopName = savedStopData.stopName;
			departures = savedStopData.departures;
			listPosition = savedStopData.listPosition;
		} else {
			Bundle extras = getIntent().getExtras();
			fetchingDeparturesTask = null;
			if (extras != null) {
				stopName = extras.getString(RouteplannerFragment.BUNDLE_DEPARTURE_STOP_NAME);
				singleDirection = extras.getBoolean(RouteplannerFragment.BUNDLE_DEPARTURE_SINGLE_DIRECTION);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_favourite, menu);
		favouriteItem = menu.findItem(R.id.menu_favourite);
		setFavourite();
		return true;
	}

	/**
	 * Skipped until both a stop and the menu item exist, so it can be called before
	 * onCreateOptionsMenu without effect.
	 */
	public void setFavourite() {
		if (getStation() != null && favouriteItem != null)
			setFavouriteIcon(DataManager.getInstance().isFavourite(this, getStation()));
	}

	public Object getStation() {
		return group ? stationGroup : station;
	}

	/**
	 * Despite the parameter name, true means the stop is a favourite and shows the filled star;
	 * false shows the inverse star.
	 */
	public void setFavouriteIcon(boolean prSetGray) {
		int icon;
		if (prSetGray)
			icon = R.drawable.favorite_star;
		else
			icon = R.drawable.favorite_star_inverse;
		favouriteItem.setIcon(icon);
		// SRC_ATOP paints the enabled-menu colour over only the icon's opaque pixels, so both star
		// drawables get the same tint.
		PorterDuffColorFilter mColorFilter = new PorterDuffColorFilter(ResourcesCompat.getColor(getResources(), R.color.menu_item_enabled, null), PorterDuff.Mode.SRC_ATOP);
		favouriteItem.getIcon().setColorFilter(mColorFilter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == favouriteItem) {
			toggleFavourite();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public DepartureResult getDepartures() {
		return departures;
	}

	public void setDepartures(DepartureResult departureResult) {
		departures = departureResult;
	}

	/**
	 * Does nothing when no result is stored yet, so extra departures only extend an existing
	 * result.
	 */
	public void addDepartures(List<Departure> departures, Set<Station> stops) {
		if (this.departures != null) {
			this.departures.addDepartures(departures);
			this.departures.addStops(stops);
		}
	}

	/**
	 * A null date falls back to the current time, so the result is never empty.
	 */
	public String getFormatedDateForLastUpdated(Date date) {

		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_format), Locale.getDefault());

		if (date != null) {
			return (format.format(date));
		} else {
			return format.format(new Date());
		}
	}

	public String getStopName() {
		return stopName;
	}

	/**
	 * The dialog is cancelable, and none is shown once the activity is finishing.
	 */
	public void departureFetchStarted() {
		if (!isFinishing()) {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.fetching_depatures), true, true);
		}
	}

	public void departureFetchFinished() {
		// Relies on departureFetchStarted having created the dialog earlier in the same fetch.
		if (!isFinishing()) {
			progressDialog.dismiss();
		}
	}

	public void departureFetchCancelled() {
		if (!isFinishing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A null group means the lookup found nothing.
	 */
	public void loadStationGroup(StationGroup stationGroup) {
		if (stationGroup != null) {
			this.stationGroup = stationGroup;
			stopName = stationGroup.getName();
			group = true;
			singleDirection = false;
			setupDepartureHeader();
		} else {
			// When launched for one of these two actions, a missing stop ends the activity with
			// RESULT_CANCELED so the caller sees the failure; any other launch shows a not-found
			// dialog instead.
			if (getIntent().getAction() != null &&
					(getIntent().getAction().endsWith("intent.SHOW_BUS_STOP") ||
							getIntent().getAction().endsWith("intent.SHOW_DEPARTURES"))
					) {
				setResult(AppCompatActivity.RESULT_CANCELED);
				finish();
			} else
				new NoResultsFoundDialog(this, getString(R.string.station_not_found)).create().show();
		}
	}

	public void setStations(List<Station> stations) {
		// Only the first match is used, and only if no station is chosen yet; an empty or null
		// list, or a station already set, falls to the else branch.
		if (stations != null && !stations.isEmpty() && station == null) {
			station = stations.get(0);
			setupStation();
		} else {
			// getAction() is null-checked here, as in loadStationGroup.
			if (getIntent().getAction() != null &&
					(getIntent().getAction().endsWith("intent.SHOW_BUS_STOP") ||
							getIntent().getAction().endsWith("intent.SHOW_DEPARTURES"))) {
				setResult(AppCompatActivity.RESULT_CANCELED);
				finish();
			}
		}
	}

	/**
	 * Requires station to be non-null; it switches the activity into single-station mode before
	 * the header is rebuilt.
	 */
	public void setupStation() {
		stopName = station.getName();
		group = false;
		singleDirection = true;
		setupDepartureHeader();
	}

	public void setupDepartureHeader() {
		final View directionSelectorButton = findViewById(R.id.direction_selector_button);

		TextView stopNameTextView = (TextView) findViewById(R.id.busstop_stop_name);
		stopNameTextView.setText(Html.fromHtml(getResources().getString(R.string.station_from, stopName)));

		TextView stopsLines = (TextView) findViewById(R.id.busstop_lines_stops);
		StringBuilder stopLinesText = new StringBuilder();

		// For a group with exactly one station, the line selector for that station opens; with
		// more stations, the direction selector opens. A single station first looks up all
		// stations with its name, and stationsLoaded continues from there.
		directionSelectorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (group) {
					Intent lineSelector = null;
					if (stationGroup.getStations().size() == 1) {
						lineSelector = IntentUtil.getLineSelectorIntent(AbstractDeparturesActivity.this, stationGroup.getStations().get(0));
					} else {
						lineSelector = IntentUtil.getDirectionSelectorIntent(AbstractDeparturesActivity.this, stationGroup);
					}
					startActivityForResult(lineSelector, DirectionSelectorActivity.REQUEST_CODE);
				} else {
					showDirectionSelector = true;
					new FetchStationsByNameTask(AbstractDeparturesActivity.this).execute(station.getName());
				}
			}
		});

		View lastUpdatedView = findViewById(R.id.view_last_updated);
		lastUpdatedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		if (group) {
			// A group always reports its station count and all lines. A single station reports one
			// stop, plus either all lines or its selected lines joined with commas, e.g. ["31",
			// "32"] gives "31, 32" with the plural form for 2.
			stopLinesText.append(getResources().getString(R.string.station_stops, stationGroup.getStations().size()));
			stopLinesText.append(" ");
			stopLinesText.append(getResources().getString(R.string.station_lines_all));
		} else {
			stopLinesText.append(getResources().getString(R.string.station_stops, 1));
			stopLinesText.append(" ");
			if (station.getSelectedLines().isEmpty()) {
				stopLinesText.append(getResources().getString(R.string.station_lines_all));
			} else {
				List<String> selectedLines = station.getSelectedLines();
				stopLinesText.append(getResources().getQuantityString(R.plurals.station_lines, selectedLines.size(), TextUtils.join(", ", selectedLines)));
			}
		}
		stopsLines.setText(Html.fromHtml(stopLinesText.toString()));
	}

	/**
	 * A null result shows the no-trips dialog only if nothing is on screen yet, so a failed
	 * refresh keeps the earlier departures.
	 */
	public void showDepartures(DepartureResult departures, int limit) {
		if (departures != null) {
			renderDepartureResult(departures, limit);
		} else {
			if (!isFinishing() && (getDepartures() == null || getDepartures().getDepartures().isEmpty())) {
				new NoResultsFoundDialog(this, getString(R.string.no_trips_found)).create().show();
			}
			onTaskFinished(false);
		}
	}

	private void renderDepartureResult(DepartureResult departures, int limit) {
		DepartureRenderer renderer = new DepartureRenderer(this, departures.getLastUpdated());
		List<Departure> departureList = departures.getDepartures();
		Set<Station> stops = departures.getStops();
		// Maps stop id to Station in the set's iteration order; if two stops share an id, the
		// later one wins.
		LinkedHashMap<String, Station> stopMap = new LinkedHashMap<String, Station>();
		for (Station stop : stops) {
			stopMap.put(stop.getId(), stop);
		}

		if (departureList != null && departureList.size() > 0) {
			setDepartures(departures);
			LinearLayout nextDepartureContainer = (LinearLayout) findViewById(R.id.view_next_departure);
			// The container is cleared, so a full result replaces the rows from any earlier
			// render.
			nextDepartureContainer.removeAllViews();
			LayoutInflater inflator = LayoutInflater.from(this);

			// Only day-of-month is compared, so a date header appears when the data was fetched on
			// another day number than today.
			int currentDate = getDayOfMonth(new Date());
			int lastUpdatedDate = getDayOfMonth(departures.getLastUpdated());
			if (currentDate != lastUpdatedDate)
				renderer.renderDepartureDate(inflator, departures.getLastUpdated(), nextDepartureContainer);

			// If the first departure falls on a later day than the fetch, a no-departure notice
			// comes before the rows.
			if (lastUpdatedDate != getDayOfMonth(departureList.get(0).getDepartureDate()))
				renderer.renderNoDeparture(inflator, nextDepartureContainer);

			// At most limit rows are drawn, e.g. limit 5 with 3 departures draws 3; a date header
			// is inserted each time the day changes from the previous row.
			for (int i = 0; i < Math.min(limit, departureList.size()); i++) {
				if (lastUpdatedDate != getDayOfMonth(departureList.get(i).getDepartureDate())) {
					lastUpdatedDate = getDayOfMonth(departureList.get(i).getDepartureDate());
					renderer.renderDepartureDate(inflator, departureList.get(i).getDepartureDate(), nextDepartureContainer);
				}
				renderer.renderDeparture(inflator, departureList.get(i), stopMap, nextDepartureContainer, new ShowRouteDetailsClickListener(this, departureList.get(i).getTripId(), stopMap.keySet()), this);
			}
			TextView lastUpdatedTextView = (TextView) findViewById(R.id.departure_header_last_updated);
			if (lastUpdatedTextView != null) {
				String updatedDate = getFormatedDateForLastUpdated(new Date());
				lastUpdatedTextView.setText(Html.fromHtml(String.format(getString(R.string.last_updated), updatedDate)));
			}

		} else if (departureList != null && departureList.isEmpty()) {

			if ((getDepartures() == null || getDepartures().getDepartures().isEmpty()) && !isFinishing()) {
				new NoResultsFoundDialog(this, getString(R.string.no_trips_found)).create().show();
			}
		} else if (!isFinishing()) {
			Toast.makeText(this, getString(R.string.error_data_exception_departures), Toast.LENGTH_LONG).show();
		}

		// Always reports true here, including for empty or null lists, and clears the loading
		// state.
		onTaskFinished(true);
	}

	@Override
	public void showMoreDepartures(DepartureResult moreDepartureResult, int limit, int latestDepartureDate) {
		boolean showedMore = false;
		if (moreDepartureResult != null) {
			List<Departure> departureList = moreDepartureResult.getDepartures();
			Set<Station> stops = moreDepartureResult.getStops();
			LinkedHashMap<String, Station> stopMap = new LinkedHashMap<String, Station>();
			for (Station stop : stops) {
				stopMap.put(stop.getId(), stop);
			}

			if (departureList != null && departureList.size() > 0) {
				// Sorted before being stored and drawn, so appended rows follow the comparator's
				// order; rows are added below the existing ones without clearing the container.
				Collections.sort(departureList, new DepartureComparator());
				addDepartures(departureList, stops);
				DepartureRenderer renderer = new DepartureRenderer(this, moreDepartureResult.getLastUpdated());
				LayoutInflater inflator = LayoutInflater.from(this);
				for (int i = 0; i < Math.min(limit, departureList.size()); i++) {
					if (latestDepartureDate != getDayOfMonth(departureList.get(i).getDepartureDate())) {
						latestDepartureDate = getDayOfMonth(departureList.get(i).getDepartureDate());
						renderer.renderDepartureDate(inflator, departureList.get(i).getDepartureDate(), (LinearLayout) findViewById(R.id.view_next_departure));
					}
					renderer.renderDeparture(inflator, departureList.get(i), stopMap, (LinearLayout) findViewById(R.id.view_next_departure), new ShowRouteDetailsClickListener(this, departureList.get(i).getTripId(), stopMap.keySet()), this);
				}
				showedMore = true;
			} else {
				showedMore = false;
				// An empty list ends quietly with showedMore false; only a null list shows the
				// error toast.
				if (departureList == null) {
					Toast.makeText(this, getString(R.string.error_data_exception_departures), Toast.LENGTH_LONG).show();
				}
			}

			// The last-updated label is refreshed and made visible whenever a result object
			// arrived, even if it held no departures.
			TextView lastUpdatedTextView = (TextView) findViewById(R.id.departure_header_last_updated);
			if (lastUpdatedTextView != null) {
				String updatedDate = getFormatedDateForLastUpdated(new Date());
				lastUpdatedTextView.setText(Html.fromHtml(String.format(getString(R.string.last_updated), updatedDate)));
				lastUpdatedTextView.setVisibility(View.VISIBLE);
			}
		}
		onTaskFinished(showedMore);
	}

	/**
	 * Uses the default time zone and returns 1 to 31.
	 */
	public int getDayOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public List<String> getSelectedLines() {
		// A group always yields an empty list; for a station, an empty list is the same case the
		// header shows as all lines.
		return group ? new ArrayList<String>() : station.getSelectedLines();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		StationData stopData = new StationData();
		stopData.station = station;
		stopData.stationGroup = stationGroup;
		stopData.group = group;
		stopData.departures = departures;
		stopData.stopName = stopName;
		return stopData;
	}

	/**
	 * One entry per stored departure in list order, duplicates kept; needs departures to be
	 * non-null.
	 */
	public ArrayList<String> getDepartureLinerefs() {
		ArrayList<String> lineRefs = new ArrayList<String>();

		for (Departure departure : departures.getDepartures()) {
			lineRefs.add(departure.getLineRef());
		}
		return lineRefs;
	}

	/**
	 * Returns the first numberToList refs, e.g. 10 with 4 departures gives 4; it is empty when
	 * nothing is stored or numberToList is zero or less.
	 */
	public ArrayList<String> getDepartureVehicleJourneyRefs(int numberToList) {
		ArrayList<String> vehicleJourneyRefs = new ArrayList<String>();
		if (departures != null) {
			for (int i = 0; i < Math.min(numberToList, departures.getDepartures().size()); i++) {
				vehicleJourneyRefs.add(departures.getDepartures().get(i).getVehicleJourneyRef());
			}
		}
		return vehicleJourneyRefs;
	}

	@Override
	public void onTaskFinished(boolean showedMore) {
		loadingDepartures = false;
		fetchingDeparturesTask = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On success the selector returns a ready-built intent, which is started directly.
		if (requestCode == DirectionSelectorActivity.REQUEST_CODE && resultCode == DirectionSelectorActivity.RESULT_CODE_SUCCESS) {
			startActivity(data);
		}
	}

	/**
	 * Fetches from no set start time, includes stops, and passes the current departures to the
	 * task as the earlier result.
	 */
	public void retrieveDepartures(int limit, TaskCallback dminTaskListener) {
		retrieveDepartures(limit, null, dminTaskListener, true, false);
	}

	public abstract void refresh();

	public void retrieveDepartures(int limit, Date fromTime, TaskCallback taskListener, boolean fetchStops, boolean firstDeparture) {
		// A call made while a fetch is running is ignored, not queued.
		if (!loadingDepartures) {
			loadingDepartures = true;
			fetchingDeparturesTask = new FetchingDeparturesTask(limit, fromTime, fetchStops, this);
			// With firstDeparture true the task receives null instead of the stored result. A
			// group is fetched by its name, a station by its id and selected lines.
			if (group && stationGroup != null)
				fetchingDeparturesTask.execute(!firstDeparture ? departures : null, stationGroup.getName());
			else if (!group && station != null)
				fetchingDeparturesTask.execute(!firstDeparture ? departures : null, station.getId(), station.getSelectedLines());
			else {
				// With no stop of either kind, a fixed message is shown and the activity finishes.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialog);
				dialog.setMessage("Kan ikke s\u00f8ke etter avganger, mangler holdeplassinfo");
				dialog.setPositiveButton(R.string.ok, null);
				AlertDialog alert = dialog.create();
				alert.show();

				finish();
			}
		}
	}

	/**
	 * Reads the current state from DataManager, flips it, logs the matching analytics event, shows
	 * a toast and updates the icon, in that order.
	 */
	public void toggleFavourite() {
		Object star = getStation();
		DataManager dataManager = DataManager.getInstance();
		if (star != null) {
			if (dataManager.isFavourite(this, star)) {
				AnalyticsUtil.logEvent(AnalyticsUtil.EventCategory.favourites, AnalyticsUtil.EventAction.remove_favourite, AnalyticsUtil.EventLabel.remove_favourite);
				dataManager.removeFavourite(this, star);
				Toast.makeText(this, getString(R.string.removed_from_favs), Toast.LENGTH_SHORT).show();
				setFavouriteIcon(false);
			} else {
				AnalyticsUtil.logEvent(AnalyticsUtil.EventCategory.favourites, AnalyticsUtil.EventAction.add_favourite, AnalyticsUtil.EventLabel.add_favourite);
				dataManager.addFavourite(this, star);
				Toast.makeText(this, getString(R.string.added_to_favs), Toast.LENGTH_SHORT).show();
				setFavouriteIcon(true);
			}
		}
	}

	@Override
	public void stationsLoaded(List<Station> stations) {
		// Reacts only to lookups started from the header's direction button; other station loads
		// pass through unchanged.
		if (showDirectionSelector) {
			Intent intent = null;
			// The list's size only chooses which selector opens: one match opens the line
			// selector, several open the direction selector, and both are given the current
			// station.
			if (stations.size() == 1) {
				intent = IntentUtil.getLineSelectorIntent(this, this.station);
			} else {
				intent = IntentUtil.getDirectionSelectorIntent(this, this.station);
			}
			// Cleared before launching, so a later lookup will not reopen the selector.
			showDirectionSelector = false;

			startActivityForResult(intent, DirectionSelectorActivity.REQUEST_CODE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels the running fetch and its dialog so the task does not report back after the
		// activity is gone; true allows the worker thread to be interrupted.
		if (fetchingDeparturesTask != null && !fetchingDeparturesTask.isCancelled()) {
			fetchingDeparturesTask.cancelDialog();
			fetchingDeparturesTask.cancel(true);
		}

	}
}
