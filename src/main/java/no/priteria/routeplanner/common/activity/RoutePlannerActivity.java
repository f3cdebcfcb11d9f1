/*
 * Hosts the route planner screen as one fragment and passes activity-level events on to it.
 * onCreate first looks for a fragment the fragment manager already holds in the container, for
 * example after recreation. If there is none, it builds a new one whose arguments copy the trip
 * object and route planner info extras from the launching intent, then puts it into the container.
 * Later activity results, new intents and search requests go to that same fragment through the
 * routeplannerFragment field, and the fragment's part is skipped while the field is null.
 */
package no.priteria.routeplanner.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.fragment.RouteplannerFragment;

public class RoutePlannerActivity extends AbstractCompatActivity {

    private static final String TAG = "RoutePlannerActivity";
    public static final String INTENT_ACTION_BUSSTOP_SELECTED = "no.priteria.routeplanner.intent.action.BUSSTOP_SELECTED";

    /**
     * Set in onCreate; every forwarding callback below checks it for null before use.
     */
    private RouteplannerFragment routeplannerFragment;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any exception from the fragment's result handling is logged and swallowed, so it does
        // not propagate out of this callback.
        try {
            if (routeplannerFragment != null) {
                routeplannerFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred", e);
        }

    }

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_routeplanner);
        setupToolbar(getString(R.string.routeplanner));
        if(getSupportActionBar() != null) {
            // The up arrow enabled here is handled in onOptionsItemSelected as a back press.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

		final FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the manager may already hold the fragment, and then its
        // existing arguments are kept unchanged.
        routeplannerFragment = (RouteplannerFragment) fm.findFragmentById(R.id.activity_routeplanner_fragment);

        if(routeplannerFragment == null) {
            // Create the fragment
            routeplannerFragment = new RouteplannerFragment();
            if (getIntent() != null) {
                final Bundle args = new Bundle();
                // Fill the arguments for the fragment with the values from the intent
                if (getIntent().hasExtra(RouteplannerFragment.BUNDLE_TRIP_OBJECT)) {
                    args.putSerializable(RouteplannerFragment.BUNDLE_TRIP_OBJECT, getIntent().getSerializableExtra(
                            RouteplannerFragment.BUNDLE_TRIP_OBJECT));
                }
                if (getIntent().hasExtra(RouteplannerFragment.BUNDLE_ROUTEPLANNER_INFO)) {
                    args.putSerializable(RouteplannerFragment.BUNDLE_ROUTEPLANNER_INFO, getIntent().getSerializableExtra(
                            RouteplannerFragment.BUNDLE_ROUTEPLANNER_INFO));
                }
                // Arguments are attached before the transaction below adds the fragment.
                routeplannerFragment.setArguments(args);
            }
        }

        // Replace whatever is in the fragment container view with this fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_routeplanner_fragment, routeplannerFragment)
                .commit();
	}

    @Override
    public void onNewIntent(final Intent newIntent) {
        if (routeplannerFragment != null) {
            routeplannerFragment.onNewIntent(newIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts as back, but the call still falls through, and the return value comes from
            // super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        if (routeplannerFragment != null) {
            // The fragment handles the search request first, then the activity's default handling
            // still runs and decides the return value.
            routeplannerFragment.onSearchRequested();
        }
        return super.onSearchRequested();
    }

}
