package no.priteria.routeplanner.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.fragment.LineSelectorFragment;
import no.priteria.routeplanner.common.fragment.TransportSelectorFragment;

/**
 * Hosts a list selector: the line filter of a stop (extra "Station", LineSelectorFragment) or the
 * transport types of a route search (extra "SearchOptions", TransportSelectorFragment). The choice
 * goes back as this activity's result; a transport type dialog gone without a choice (Cancel, back)
 * closes this activity too, so the form keeps its own.
 */
public class ListSelectorActivity extends AbstractCompatActivity {

	private static final String TAG_RELAY = "ListSelectorResultRelay";

	/** Target of the transport type dialog: hands its result on as the activity result. */
	public static class ResultRelayFragment extends Fragment {
		@Override
		public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
			if (getActivity() != null) {
				getActivity().setResult(RESULT_OK, data);
				getActivity().finish();
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_selector);
		setupToolbar(getString(R.string.choose));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentDestroyed(@NonNull final FragmentManager fm, @NonNull final Fragment f) {
				if (f instanceof TransportSelectorFragment && !isChangingConfigurations()) {
					finish();
				}
			}
		}, false);
		if (savedInstanceState != null) {
			return;
		}

		if (getIntent().hasExtra(LineSelectorFragment.BUNDLE_STATION)) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_line_selector, new LineSelectorFragment())
					.commit();
		} else if (getIntent().hasExtra("SearchOptions")) {
			final ResultRelayFragment relay = new ResultRelayFragment();
			getSupportFragmentManager().beginTransaction().add(relay, TAG_RELAY).commitNow();
			final TransportSelectorFragment selector = new TransportSelectorFragment();
			final Bundle args = new Bundle();
			args.putSerializable("SearchOptions", getIntent().getSerializableExtra("SearchOptions"));
			selector.setArguments(args);
			selector.setTargetFragment(relay, 1);
			selector.show(getSupportFragmentManager(), "TransportSelector");
		}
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
