/*
 * Shows one Trip passed as a serializable intent extra. A trip with fare information gets a tabbed
 * layout: a TripPagerAdapter with two titled pages, trip and price info, behind a ViewPager linked
 * to a TabLayout. This activity listens for page changes so that a TripFragment page is refreshed
 * whenever it is selected. Otherwise a single TripFragment is added under its tag, unless the
 * fragment manager already holds one. replanTrip starts the route planner with an intent built
 * from this trip.
 */
package no.priteria.routeplanner.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.adapter.TripPagerAdapter;
import no.priteria.routeplanner.common.fragment.TripFragment;
import no.priteria.routeplanner.common.util.IntentUtil;
import no.priteria.routeplanner.model.Trip;

public class TripActivity extends AbstractCompatActivity implements ViewPager.OnPageChangeListener {

	private static final String TAG = "TripActivity";
	public static final String BUNDLE_ARGS_TRIP = "Trip";

	/**
	 * Only created in the fare-information branch, which is also the only place this activity
	 * registers as page listener.
	 */
	private TripPagerAdapter pagerAdapter;
	/**
	 * Read from the intent in onCreate and used again by replanTrip.
	 */
	private Trip trip;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		if (getIntent() != null) {
			trip = (Trip) getIntent().getSerializableExtra(TripActivity.BUNDLE_ARGS_TRIP);

			// The layout choice depends on the trip: fare information gives tabs, otherwise a
			// single fragment container.
			if (trip.hasFareInformation()) {
				setContentView(R.layout.activity_sherlockmain);
				setupToolbar(getString(R.string.trip));
				if(getSupportActionBar() != null) {
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				}

				final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
				if(tabLayout != null) {
					tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
				}

				final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

				pagerAdapter = new TripPagerAdapter(getSupportFragmentManager(), trip,
                        Arrays.asList(getString(R.string.trip), getString(R.string.price_info)));
				// Both views must exist for the pager to be wired up; otherwise the adapter is
				// created but not attached.
				if (viewPager != null && tabLayout != null) {
					viewPager.addOnPageChangeListener(this);
					viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);

					if (savedInstanceState != null) {
						// Reopens the tab index saved under "currentTabPos"; if that key is
						// absent, getInt returns 0, the first tab.
						viewPager.setCurrentItem(savedInstanceState.getInt("currentTabPos"));
					}
				}
			} else {
				setContentView(R.layout.activity_trip);
				setupToolbar(getString(R.string.trip));
				if(getSupportActionBar() != null) {
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				}
				// The fragment container is made visible before the fragment is added to it.
				findViewById(R.id.fragment_trip).setVisibility(View.VISIBLE);

				final FragmentManager fm = getSupportFragmentManager();
				// Looked up by tag so that after recreation the existing fragment is reused
				// instead of a second copy being added.
				TripFragment tripFragment = (TripFragment) fm.findFragmentByTag(TripFragment.TAG);

				if(tripFragment == null) {
					// Create the fragment
					tripFragment = new TripFragment();
					final Bundle args = new Bundle();
					args.putSerializable(TripActivity.BUNDLE_ARGS_TRIP, trip);
					tripFragment.setArguments(args);

                    // Added only when no fragment with this tag exists, under the same tag the
                    // lookup above uses.
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_trip, tripFragment, TripFragment.TAG).commit();
				}
			}
		}
	}

	@Override
	public void onPageScrolled(final int position, final float v, final int i1) {}

	@Override
	public void onPageSelected(final int position) {
        // Only TripFragment pages are refreshed; for any other page, or a null result, the
        // instanceof check fails and nothing happens.
        final Fragment fragment = pagerAdapter.getFragment(position);

        if (fragment instanceof TripFragment) {
			final TripFragment tripFragment = (TripFragment) fragment;

			tripFragment.refresh();
		}

	}

	@Override
	public void onPageScrollStateChanged(final int state) {}

	/**
	 * Takes a View so the layout can bind it as a click handler; it starts the route planner
	 * without finishing this screen.
	 */
	public void replanTrip(final View view) {
		final Intent existingTripIntent = IntentUtil.getRoutePlannerIntent(this, trip);
		startActivity(existingTripIntent);
	}

}
