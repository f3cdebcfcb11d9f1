package no.priteria.routeplanner.common.adapter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import no.priteria.routeplanner.common.fragment.PriceInfoFragment;
import no.priteria.routeplanner.common.fragment.TripFragment;
import no.priteria.routeplanner.model.Trip;

/**
 * The two tabs of a trip: its details (TripFragment) and its prices (PriceInfoFragment). Both get
 * the trip as the argument "Trip".
 */
public class TripPagerAdapter extends FragmentPagerAdapter {

	private final Trip trip;
	private final List<String> titles;
	private final SparseArray<Fragment> fragments = new SparseArray<>();

	public TripPagerAdapter(FragmentManager fm, Trip trip, List<String> titles) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.trip = trip;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		final Fragment fragment = position == 0 ? new TripFragment() : new PriceInfoFragment();
		final Bundle args = new Bundle();
		args.putSerializable("Trip", trip);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/** The tab's fragment once the pager has created it, otherwise null. */
	public Fragment getFragment(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
