package app.realtime;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.otto.Subscribe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import android.util.Pair;
import api.MonitoringService;
import app.component.AppComponentImpl;
import app.component.RetrofitServiceFactory;
import app.database.ContentGateway;
import app.di.RtiModule;
import app.order.Stop.StopContract;
import app.payment2.TaggedFunction;
import args.ArgumentKey;
import base.ComponentApplication;
import bus.DefaultEventBus;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.CompletableSubject;
import mappers.ResultMapper;
import no.lornerix.android.R;
import no.ralmelin.android.activity.BusStopActivity;
import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.support.bundle.Fragment;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import ui.clicks.ClickListener;

/**
 * Real-time departures of one stop. The stop comes from the stop id argument, else from the
 * nearest stop to the last known location, else from the stop picker. Departures reload every
 * 30 seconds and on pull-to-refresh; the menu toggles the favourite, switches direction and
 * filters lines.
 */
public final class StopMonitoringFragment extends Fragment {

    public static final Logger log = LoggerFactory.getLogger(StopMonitoringFragment.class);
    public static final ArgumentKey<Integer> stopIdKey = new ArgumentKey<>("stop_id");
    public static final int STOP_REQUEST_CODE = 1;
    public static final long RELOAD_SECONDS = 30L;

    public StopDataSource presenter;
    /** Where favourites are stored: the same provider the stops are read from. */
    public StopDataSource favouriteStore;
    public Stop stop;
    public DepartureAdapter adapter;
    public TextView emptyView;
    public TextView stopNameView;
    public SwipeRefreshLayout refreshLayout;
    public MenuItem favouriteItem;
    public MenuItem changeDirectionItem;
    public MenuItem filterItem;
    /** Completes once the options menu exists, so menu updates wait for it. */
    public final CompletableSubject reloadTrigger = CompletableSubject.create();
    public final CompositeDisposable disposables = new CompositeDisposable();
    public Disposable departures;
    /** Set when the stop picker came back without a stop, so onStart does not open it again. */
    public boolean pickerCancelled;
    /** Set while the stop picker is open for this screen (kept across a saved state): its result is still to come. */
    public boolean pickerOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        pickerOpen = savedInstanceState != null && savedInstanceState.getBoolean("picker_open");
        AppComponentImpl component = ((ComponentApplication) requireActivity().getApplication()).component();
        // The real-time service at the configuration's SIRI url ("{siriUrl}/rti/api/v1/"), built as
        // the RTI module builds it, with the 200 ms timeout the app module gives it.
        MonitoringService service = (MonitoringService) new RetrofitServiceFactory(new RtiModule(),
                () -> component.configManager().requireConfiguration().getSiriUrl(), component::apiKey, RxJava2CallAdapterFactory::create,
                () -> GsonConverterFactory.create(component.gson()), component::httpCache,
                () -> new kotlin.Pair<>(200L, TimeUnit.MILLISECONDS), component::networkCacheInterceptor).get();
        presenter = new StopDataSource(new ContentGateway(requireContext().getContentResolver()),
                component.contentAuthority(), service, component.ptaShortName());
        favouriteStore = presenter;
        adapter = new DepartureAdapter(new ViewWrapperMapper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_monitoring, container, false);
        refreshLayout = view.findViewById(R.id.fsm_refresh);
        refreshLayout.setOnRefreshListener(new LocationRefreshHandler(this));
        RecyclerView list = view.findViewById(R.id.fsm_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.fsm_empty);
        // The empty text shows only while there are no departures to list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        stopNameView = view.findViewById(R.id.fsm_stop_name);
        stopNameView.setOnClickListener(new ViewClickListener(this, 1));
        view.findViewById(R.id.fsm_buy_ticket).setOnClickListener(new ViewClickListener(this, 0));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DefaultEventBus.INSTANCE.register(this);
        if (stop != null) {
            selectStop(stop);
            return;
        }
        Integer stopId = getArgument(stopIdKey);
        if (pickerCancelled) {
            emptyView.setText(R.string.fsm_choose_stop);
        } else if (pickerOpen) {
            // Back from the picker: on a phone its result comes after this start.
            return;
        } else if (stopId != null) {
            findStopById(stopId);
        } else if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(requireActivity()).getLastLocation()
                    .addOnSuccessListener(new LocationRefreshHandler(this));
        } else {
            openStopPicker();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("picker_open", pickerOpen);
    }

    @Override
    public void onStop() {
        DefaultEventBus.INSTANCE.unregister(this);
        disposables.clear();
        departures = null;
        super.onStop();
    }

    /** Looks the stop id up in the stop table, then finds the stop by its name and zone. */
    public final void findStopById(int stopId) {
        Single cursor = presenter.resolver.query(StopContract.buildSinglesUri(presenter.authority), StopContract.stopProjection,
                "PTAStopTable.stopId=?", new String[]{String.valueOf(stopId)}, null);
        Single found = cursor.map(new TaggedFunction(6, new ResultMapper(4)))
                .flatMap(new StopLookupFunction(presenter, 0))
                .observeOn(AndroidSchedulers.mainThread());
        disposables.add(found.subscribe(new StopByIdConsumer(this, 1), new StopByIdConsumer(this, 0)));
    }

    public final void openStopPicker() {
        pickerOpen = true;
        startActivityForResult(new Intent(requireContext(), BusStopActivity.class).putExtra("requestCode", 3), STOP_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != STOP_REQUEST_CODE) {
            return;
        }
        pickerOpen = false;
        pickerCancelled = resultCode != Activity.RESULT_OK || data == null;
        if (pickerCancelled) {
            if (stop == null) {
                emptyView.setText(R.string.fsm_choose_stop);
            }
            return;
        }
        String name = data.getStringExtra("stopname");
        int zoneId = data.getIntExtra("zone_ID", 0);
        Single found = (Single) new StopLookupFunction(presenter, 0).apply(new Pair<>(name, zoneId));
        disposables.add(found.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NearestStopConsumer(this, 0), new NearestStopConsumer(this, 2)));
    }

    /** Opens ticket purchase from the shown stop. */
    public final void openBuyTicket(Context context) {
        Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .setAction("actionDefineProduct");
        if (stop != null) {
            intent.putExtra("extra_stop_from", stop.getStopId());
        }
        startActivity(intent);
    }

    public final void selectStop(Stop selected) {
        this.stop = selected;
        stopNameView.setText(selected.getName());
        updateFavouriteState();
        disposables.add(reloadTrigger.subscribe(new VisibilityRunnable(this, selected.getNextStopId() != null)));
        loadDepartures(selected);
    }

    /** Fetches the departures now and every 30 seconds until the stop changes or the screen stops. */
    public final void loadDepartures(Stop selected) {
        if (departures != null) {
            disposables.remove(departures);
        }
        refreshLayout.setRefreshing(true);
        Snackbar snackbar = Snackbar.make(refreshLayout, R.string.art_error, Snackbar.LENGTH_INDEFINITE);
        departures = Observable.interval(0L, RELOAD_SECONDS, TimeUnit.SECONDS)
                .flatMap(new StopQueryFunction(presenter, selected, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new NearestStopConsumer(this, 1))
                .doOnError(new NearestStopConsumer(this, 1))
                .subscribe(new MonitoringConsumer(this, snackbar, 1), new MonitoringConsumer(this, snackbar, 0));
        disposables.add(departures);
    }

    public final void updateFavouriteState() {
        if (favouriteItem != null && stop != null) {
            favouriteItem.setIcon(stop.isFavourite() ? R.drawable.favorite_star : R.drawable.favorite_star_inverse);
            favouriteItem.setVisible(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_stop_monitoring, menu);
        favouriteItem = menu.findItem(R.id.fsm_menu_favourite);
        changeDirectionItem = menu.findItem(R.id.fsm_menu_change_direction);
        filterItem = menu.findItem(R.id.fsm_menu_filter);
        favouriteItem.setVisible(false);
        changeDirectionItem.setVisible(false);
        filterItem.setVisible(false);
        updateFavouriteState();
        reloadTrigger.onComplete();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.fsm_menu_favourite) {
            new ClickListener(0, this).onClick(requireView());
            return true;
        } else if (id == R.id.fsm_menu_change_direction) {
            if (stop != null && stop.otherDirection() != null) {
                selectStop(stop.otherDirection());
            }
            return true;
        } else if (id == R.id.fsm_menu_filter) {
            Bundle args = new Bundle();
            args.putSerializable(LineSelectionDialog.LINE_NUMBERS_KEY.key, adapter.getLines());
            args.putSerializable(LineSelectionDialog.EXISTING_FILTER_KEY.key, new HashSet<>(adapter.selectedLines));
            LineSelectionDialog dialog = new LineSelectionDialog();
            dialog.setArguments(args);
            dialog.eventBus = DefaultEventBus.INSTANCE;
            dialog.show(getParentFragmentManager(), "line_selection");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The lines picked in the line dialog become the departure filter. */
    @Subscribe
    public void onLineSelection(LineSelectionDialog.LineSelection selection) {
        adapter.setSelectedLines(selection.lines);
    }
}
