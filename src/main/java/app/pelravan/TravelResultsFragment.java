package app.pelravan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.calendar.PelraVanAdapter;
import app.calendar.ResRobotSubscriber;
import app.trip.Trip;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import no.lornerix.android.R;
import no.ralmelin.android.activity.PelraVanActivity;
import travel.TravelTimeState;

/**
 * The travel planner's results: the ResRobot trips between the stops in the "stop_from_id" and
 * "stop_to_id" arguments at the "travel_time" argument, one row per trip. A trip opens its details.
 */
public class TravelResultsFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final Logger LOG = LoggerFactory.getLogger(TravelResultsFragment.class);

    public PelraVanAdapter adapter;
    public StopsCallback callback;
    public Disposable search;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The search fields stay on screen for context but are locked while results are shown.
        if (context instanceof PelraVanActivity) {
            ((PelraVanActivity) context).resetSearchUi();
        }
    }

    @Override
    public void onDetach() {
        // Back on the recent routes the search fields take input again.
        if (getActivity() instanceof PelraVanActivity) {
            final PelraVanActivity activity = (PelraVanActivity) getActivity();
            activity.setNavigationDrawerEnabled(true);
            activity.showView(R.id.tt_title);
            activity.showView(R.id.tt_swap_direction);
            activity.showView(R.id.tt_search_time);
            activity.showView(R.id.atp_search_button);
            for (View input : new View[]{activity.fromInput, activity.toInput}) {
                input.setFocusable(true);
                input.setFocusableInTouchMode(true);
                input.setClickable(true);
            }
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_pelravan_results, container, false);
        final PelraVanActivity activity = (PelraVanActivity) requireActivity();
        callback = new StopsCallback(rootView.findViewById(R.id.ftres_loading), rootView.findViewById(R.id.ftres_empty),
                rootView.findViewById(R.id.ftres_error), rootView.findViewById(R.id.ftres_retry));
        adapter = new PelraVanAdapter(activity, callback, activity.profileEvents.createRemoteApi());
        final ListView list = rootView.findViewById(R.id.ftres_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        callback.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        search();
        return rootView;
    }

    /** Asks ResRobot for the trips; the subscriber fills the adapter and shows the empty or error state. */
    public void search() {
        final Bundle arguments = requireArguments();
        final TravelTimeState travelTime = (TravelTimeState) arguments.getSerializable("travel_time");
        if (search != null) {
            search.dispose();
        }
        callback.loadingView.setVisibility(View.VISIBLE);
        callback.emptyView.setVisibility(View.GONE);
        callback.errorView.setVisibility(View.GONE);
        callback.retryView.setVisibility(View.GONE);
        search = adapter.cache.searchTrips(arguments.getInt("stop_from_id"), arguments.getInt("stop_to_id"),
                        travelTime.date.toString("yyyy-MM-dd"), travelTime.time.toString("HH:mm"),
                        travelTime.timeMode == 0 ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        callback.loadingView.setVisibility(View.GONE);
                    }
                })
                .subscribeWith(new ResRobotSubscriber(adapter));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Trip trip = adapter.getItem(position);
        if (trip == null || trip.getLegList() == null) {
            return;
        }
        final RouteDetailsFragment details = new RouteDetailsFragment();
        details.adapter = new RouteDetailsFragment.StopAdapter(trip.getLegList());
        ((PelraVanActivity) requireActivity()).showFragment(details);
    }

    @Override
    public void onDestroyView() {
        if (search != null) {
            search.dispose();
        }
        super.onDestroyView();
    }

    /** The result list's state views, which ResRobotSubscriber shows and hides. */
    public static final class StopsCallback implements PelraVanAdapter.SegmentClickListener {
        public final View loadingView;
        public final View emptyView;
        public final View errorView;
        public final View retryView;

        public StopsCallback(View loadingView, View emptyView, View errorView, View retryView) {
            this.loadingView = loadingView;
            this.emptyView = emptyView;
            this.errorView = errorView;
            this.retryView = retryView;
        }
    }
}
