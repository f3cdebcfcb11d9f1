package no.priteria.routeplanner.common.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.dialog.NoResultsFoundDialog;
import no.priteria.routeplanner.common.listener.onclick.ShowBusStopActivityClickListener;
import no.priteria.routeplanner.common.renderer.RouteDetailRenderer;
import no.priteria.routeplanner.common.task.FetchStationByIdTask;
import no.priteria.routeplanner.common.task.FetchingRouteDetailsTask;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.Note;
import no.priteria.routeplanner.model.RouteDetailPoint;
import no.priteria.routeplanner.model.RouteDetailResult;
import no.priteria.routeplanner.model.Station;

/**
 * Shows the stops and times of one vehicle journey (extras "BUNDLE_TRIP_ID" and the highlighted
 * stops "BUNDLE_STOP_ID"). Tapping a stop opens its departures; the menu's map shows the journey.
 */
public class RouteDetailsActivity extends AbstractCompatActivity implements FetchingRouteDetailsTask.Listener,
		FetchStationByIdTask.Listener {

	private FetchingRouteDetailsTask task;
	private ProgressDialog progressDialog;
	private RouteDetailResult shownRoute;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_details);
		setupToolbar(getString(R.string.trip));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		final String tripId = getIntent().getStringExtra("BUNDLE_TRIP_ID");
		ArrayList<String> stopIds = getIntent().getStringArrayListExtra("BUNDLE_STOP_ID");
		if (stopIds == null) {
			stopIds = new ArrayList<>();
		}
		task = new FetchingRouteDetailsTask(this);
		task.execute(tripId, stopIds);
	}

	@Override
	public void onDestroy() {
		if (task != null) {
			task.cancel(true);
		}
		fetchEnd();
		super.onDestroy();
	}

	@Override
	public void fetchStart() {
		progressDialog = ProgressDialog.show(this, null, getString(R.string.fetching_trips), true, true);
	}

	@Override
	public void fetchEnd() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	@Override
	public void showRouteDetails(final RouteDetailResult result) {
		if (isFinishing()) {
			return;
		}
		if (result == null || result.getRouteDetailPoints() == null || result.getRouteDetailPoints().isEmpty()) {
			new NoResultsFoundDialog(this, getString(R.string.no_trips_found)).create().show();
			return;
		}
		shownRoute = result;
		final RouteDetailRenderer renderer = new RouteDetailRenderer(this);
		final LayoutInflater inflater = getLayoutInflater();

		final LinearLayout notesLayout = findViewById(R.id.view_route_detail_notes);
		if (result.getNotes() != null) {
			for (Note note : result.getNotes()) {
				renderer.renderNote(inflater, notesLayout, note);
			}
		}
		if (result.getBooking() != null) {
			renderer.renderBooking(this, notesLayout, result.getBooking());
		}

		// The selected stops (the part of the journey the user travels) are highlighted.
		final List<String> selected = result.getSelectedStops();
		final LinearLayout pointsLayout = findViewById(R.id.view_route_detail_points);
		final List<RouteDetailPoint> points = result.getRouteDetailPoints();
		for (int i = 0; i < points.size(); i++) {
			final RouteDetailPoint point = points.get(i);
			final boolean highlighted = selected != null && selected.contains(point.getStationId());
			renderer.renderRouteDetailPoint(this, inflater, pointsLayout, point, highlighted, i == points.size() - 1,
					new ShowBusStopActivityClickListener(this, point.getStationId()));
		}
		renderer.renderRouteInfo(this, result);
	}

	@Override
	public void stationLoaded(final Station station) {
		if (station != null) {
			startActivity(IntentUtil.getBusStopIntent(this, station));
		}
	}

	/** The journey's map (IntentUtil.getRouteMapIntent), once its stops are shown. */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_item_map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.menu_show_on_map && shownRoute != null) {
			startActivity(IntentUtil.getRouteMapIntent(this, shownRoute));
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
