/*
 * Lets the user pick one stop for the route planner and returns it to the caller as the activity
 * result, then finishes. The stop role (departure, arrival or via) arrives as an intent extra in
 * onCreate and is passed into the intents built by IntentUtil. A stop can come from an
 * autocomplete field backed by StopSearchAdapter, from the current location, or from a map
 * activity whose result is passed back unchanged. The favourites fragment declared in the layout
 * is told to show its list when the screen is created.
 */
package no.priteria.routeplanner.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.AbstractMainActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.adapter.StopSearchAdapter;
import no.priteria.routeplanner.common.fragment.FavouritesFragment;
import no.priteria.routeplanner.common.util.AnalyticsUtil;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.common.view.helpers.EditorActionDoneListener;
import no.priteria.routeplanner.model.StationGroup;

public class StopSelectorActivity extends AbstractCompatActivity {

	/**
	 * The package name prefixes the key below, giving
	 * "no.priteria.routeplanner.common.activity.StopSelectorCurrentLocation".
	 */
	private final static String PACKAGE_NAME = StopSelectorActivity.class.getPackage().getName();
	public final static String BUNDLE_CHOOSE_CURRENT_LOCATION = PACKAGE_NAME + ".StopSelectorCurrentLocation";

	/**
	 * The role the chosen stop will fill; for the toolbar only DEPARTURE matters, and ARRIVAL and
	 * VIA both get the "to" title.
	 */
	public enum StopType {
		DEPARTURE, ARRIVAL, VIA
	}

	/**
	 * Read from the launching intent in onCreate and carried into every IntentUtil intent this
	 * screen builds.
	 */
	private StopType stopType;

	@Override
	public String getScreenName() {
		return "Choose from/to";
	}

	/**
	 * Takes a View so the layout can bind it as a click handler; request code 1 is not checked
	 * when the result comes back.
	 */
	public void chooseFromMap(final View v) {
		final Intent intent = IntentUtil.getMapIntent(this, stopType);
		startActivityForResult(intent, 1);
	}

	public void chooseMyLocation(final View v) {
		final Intent intent = IntentUtil.getRoutePlannerCurrentLocationIntent(this, stopType);

		AnalyticsUtil.logEvent(AnalyticsUtil.EventCategory.routeplanner, AnalyticsUtil.EventAction.choose_stop,
				AnalyticsUtil.EventLabel.my_location);

		// The result must be set before finish so the caller receives the chosen current-location
		// intent.
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The map activity's result code is passed on as is, so a cancelled pick is reported as
		// cancelled; data may then be null.
		setResult(resultCode, data);
        finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_stop_selector);
		setupToolbar(getString(R.string.stop));

		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if (getIntent() != null) {
			stopType = (StopType) getIntent().getSerializableExtra(AbstractMainActivity.BUNDLE_ROUTEPLANNER_STOP_TYPE);
			// Replaces the generic title set just above: "from" for DEPARTURE, "to" for any other
			// type.
			setupToolbar(stopType.equals(StopType.DEPARTURE) ? getString(R.string.from) : getString(R.string.to));
		}

		final AutoCompleteTextView autocomplete = (AutoCompleteTextView) findViewById(R.id.selector_textsearch);
        autocomplete.setOnEditorActionListener(new EditorActionDoneListener());
		// Suggestions are requested from the first typed character.
		autocomplete.setThreshold(1);
		autocomplete.setAdapter(new StopSearchAdapter(this, R.layout.view_autocomplete_dropdown_item));
        autocomplete.requestFocus();
        // With the field focused, the keyboard is forced visible so the user can type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The adapter's items are StationGroup objects; only the group's id and name are
				// sent back, together with the stop type.
				final StationGroup selectedStopGroup = (StationGroup) parent.getItemAtPosition(position);
				final Intent intent = IntentUtil.getRoutePlannerIntent(StopSelectorActivity.this,
						selectedStopGroup.getId(), selectedStopGroup.getName(), stopType);

				setResult(RESULT_OK, intent);
				finish();
			}
		});

        // The favourites fragment is declared in the layout, so it is looked up by id rather than
        // created here.
        FavouritesFragment favouritesFragment = (FavouritesFragment) getSupportFragmentManager().findFragmentById(
                R.id.selector_favorites);
		favouritesFragment.showFavourites();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
