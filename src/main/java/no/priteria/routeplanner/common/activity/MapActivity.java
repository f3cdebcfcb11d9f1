package no.priteria.routeplanner.common.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.AbstractMainActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.Station;

/**
 * Hosts the map screens on MapFragment, which reads the intent extras as its arguments: a trip
 * ("Trip", its BUS_TRIP layer), a vehicle journey ("BUNDLE_TRIP_ROUTE_RESULT", its BUS_ROUTE layer)
 * or the stops (a stop or stop group with "journeyrefs"). When the route planner asks for a stop
 * (a stop type extra), PickStopOnMapFragment lets the user pick one and stopClicked returns it.
 */
public class MapActivity extends AbstractCompatActivity {

	private static final String FRAGMENT_PACKAGE = "no.priteria.routeplanner.common.fragment.";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		setupToolbar(getString(R.string.app_name_short));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// After a configuration change the fragment manager has already restored the fragment.
		if (getSupportFragmentManager().findFragmentById(R.id.activity_map_fragment) != null) {
			return;
		}
		final String fragmentClass;
		if (getIntent().hasExtra(AbstractMainActivity.BUNDLE_ROUTEPLANNER_STOP_TYPE)) {
			fragmentClass = FRAGMENT_PACKAGE + "PickStopOnMapFragment";
		} else {
			fragmentClass = FRAGMENT_PACKAGE + "MapFragment";
		}
		final Fragment fragment = getSupportFragmentManager().getFragmentFactory()
				.instantiate(getClassLoader(), fragmentClass);
		fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.activity_map_fragment, fragment)
				.commit();
	}

	/** A stop picked on the map goes back to the route planner as the departure or arrival. */
	public void stopClicked(final Station station) {
		final Object stopType = getIntent().getSerializableExtra(AbstractMainActivity.BUNDLE_ROUTEPLANNER_STOP_TYPE);
		if (station == null || !(stopType instanceof StopSelectorActivity.StopType)) {
			return;
		}
		setResult(RESULT_OK, IntentUtil.getRoutePlannerIntent(this, station.getId(), station.getName(),
				(StopSelectorActivity.StopType) stopType));
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
