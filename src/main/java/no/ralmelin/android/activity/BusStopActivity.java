/*
 * Lets the user pick a departure stop, arrival stop or fare zone from a searchable list and
 * returns the pick to the calling activity as result extras. The caller's "requestCode" extra
 * decides whether stops, zones or both are listed. An Rx load from the adapter yields a SQL filter
 * and sets dataReady. Location lookups then restart a set of cursor loaders, and onLoadFinished
 * merges their cursors (recent entries first) into the adapter once every cursor the current mode
 * needs has arrived. A selection is also written to a recent-stops or recent-zones table, which
 * later feeds the recency-weighted loaders.
 */
package no.ralmelin.android.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MergeCursor;
import android.location.Location;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import crashreporting.ErrorReporting;

import app.ui.ButtonClickListener;

import lazy.Singletons;

import app.RoutePlannerApplication;

import c0.EventHandler;

import app.callbacks.BusStopLocationCallback;

import ca.Callback;

import com.google.android.gms.maps.model.LatLng;

import androidx.core.content.ContextCompat;

import androidx.loader.app.LoaderManager;

import app.calendar.MultiCallback;
import app.calendar.StopSearchAdapter2;

import app.order.Stop;

import app.task.SwitchRunnable;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import io.reactivex.Maybe;

import io.reactivex.disposables.CompositeDisposable;

import app.ticket.type.StopOrZoneType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import app.database.QueryHandler;
import app.database.ContentGateway;

import app.provider.ContentContract;
import app.provider.PtaZoneQueries;

import no.ralmelin.android.utils.TrustedTime;
import no.lornerix.android.R;

import org.joda.time.DateTime;

import app.calendar.CursorAdapterBase;

import api.pta.PtaService;

import java.util.concurrent.Executor;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;

import ui.clicks.ClickListener;

import app.pinch.PermissionState;
import widgets.SimpleTextWatcher;

import io.reactivex.observers.DisposableMaybeObserver;

import app.sales.SalesDataSource;

import java.util.ArrayList;
import java.util.Arrays;

public final class BusStopActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks {
  public static final Logger LOG2 = LoggerFactory.getLogger(BusStopActivity.class);

  /**
   * Set from the request code: 1 gives DEPARTURE and every other code gives ARRIVAL. The adapter
   * uses it to load stops for that end of the trip.
   */
  public enum Direction {
    DEPARTURE,
    ARRIVAL
  }

  /**
   * Holds the initial stop-load subscription so that onStop can dispose of it.
   */
  public final CompositeDisposable subscriptions = new CompositeDisposable();
  /**
   * Loader ids that onCreateLoader, onLoadFinished and onLoaderReset switch on. The numbers only
   * need to be distinct within this activity's LoaderManager.
   */
  private static final int STOP_SEARCH_LOADER_ID = 1;
  private static final int ZONE_SEARCH_LOADER_ID = 3;
  private static final int RECENT_STOP_SEARCH_LOADER_ID = 2;
  private static final int RECENT_ZONE_SEARCH_LOADER_ID = 4;
  private static final int ALL_STOP_SEARCH_LOADER_ID = 5;
  private static final int NEARBY_STOP_SEARCH_LOADER_ID = 6;
  /**
   * The caller's request code. 1 is a departure pick and 2 an arrival pick (these choose the
   * header text), while 3 is a stop-only pick that also returns the zone's stop ids. Defaults to 1
   * when the extra is missing.
   */
  public int requestCode = 1;
  public EditText searchField;
  public StopSearchAdapter2 stopAdapter;
  public final CancellationTokenSource cancellationSource = new CancellationTokenSource();
  /**
   * When true only stops are listed; when false zones are listed. favoritesMode adds stops
   * alongside the zones.
   */
  public boolean stopsMode = true;
  public boolean favoritesMode = false;
  /** Requests the location permissions */
  public final androidx.activity.result.ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(), new BusStopLocationCallback(this));
  /**
   * Per-loader slots that onLoadFinished fills and then clears once they have been merged. A null
   * slot means that loader's result has not yet arrived for the next merge.
   */
  public Cursor stopCursor;
  public Cursor recentCursor;
  public Cursor favoriteStopCursor;
  public Cursor zoneCursor;
  /**
   * SQL selection produced by the adapter's initial load. It is passed unchanged to the stop
   * loaders, and null selects all rows.
   */
  public String filterText;
  public LatLng userLocation;
  public NfcAdapter nfcAdapter;
  /**
   * Stays false until the initial Rx load finishes. loadStopsNear keeps re-posting itself until
   * then, so loaders never run before filterText is known.
   */
  public boolean dataReady;
  public ContentGateway stopRepository;
  public SalesDataSource zoneRepository;
  public PtaService recentRepository;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bus_stop);

    Intent intent = getIntent();

    searchField = findViewById(R.id.editText_stop);
    // Don't pop up keyboard upon activity open
    searchField.setInputType(InputType.TYPE_NULL);

    View okBtn = findViewById(R.id.abs_ok_button);
    ListView listView = findViewById(R.id.listView_stops);

    // Mode rules: code 3 always lists stops only. Otherwise zones are listed when the profile
    // supports zones for that direction, and stops are added (favoritesMode) when stops are
    // supported too. Example: code 1 with DEPARTURE_ZONE and DEPARTURE_STOP gives stopsMode=false
    // and favoritesMode=true.
    requestCode = intent.getIntExtra("requestCode", 1);

    if (requestCode == 3) {
      stopsMode = true;
      favoritesMode = false;
    } else if (requestCode == 1) {
      if (profileEvents.supportsFeature(StopOrZoneType.DEPARTURE_ZONE)) {
        stopsMode = false;
        if (profileEvents.supportsFeature(StopOrZoneType.DEPARTURE_STOP)) {
          favoritesMode = true;
        }
      } else {
        stopsMode = true;
      }
    } else {
      if (profileEvents.supportsFeature(StopOrZoneType.ARRIVAL_ZONE)) {
        stopsMode = false;
        if (profileEvents.supportsFeature(StopOrZoneType.ARRIVAL_STOP)) {
          favoritesMode = true;
        }
      } else {
        stopsMode = true;
      }
    }

    Integer departureZoneId = (Integer) intent.getSerializableExtra("argument_departure_stop");
    Integer arrivalZoneId = (Integer) intent.getSerializableExtra("argument_arrival_stop");

    final Direction direction;
    if (requestCode == 1) {
      direction = Direction.DEPARTURE;
    } else {
      direction = Direction.ARRIVAL;
    }

    // The zone filter is the opposite end's zone: a departure pick is limited by the arrival zone
    // passed in, and an arrival pick by the departure zone. It may be null when the extra is
    // absent.
    Integer zoneId;
    if (direction == Direction.DEPARTURE) {
      zoneId = arrivalZoneId;
    } else
      zoneId = departureZoneId;

    stopAdapter = new StopSearchAdapter2(BusStopActivity.this, stopRepository, zoneRepository, recentRepository);
    stopAdapter.stopSearchMode = stopsMode;
    stopAdapter.zoneSearchMode = this.favoritesMode;
    stopAdapter.stopMode = direction;
    stopAdapter.zoneFilterId = zoneId;

    dataReady = false;
    // An empty Maybe (onComplete) means no filter, so filterText is null and all rows load. A
    // value becomes the SQL selection. Both paths set dataReady, which releases the waiting
    // loadStopsNear.
    Maybe stopObservable = stopAdapter.loadStops(direction, zoneId);
    Maybe stopCursor = stopObservable.subscribeOn(Singletons.tertiary);
    final DisposableMaybeObserver callback = new DisposableMaybeObserver() {
      @Override
      public final void onComplete() {
        filterText = null;
        dataReady = true;
      }

      @Override
      public final void onSuccess(Object value) {
        String autoFilterText = (String) value;
        filterText = autoFilterText;
        dataReady = true;
      }

      // Failure to load the initial data ends the screen with the cancelled result that
      // cancelSelection sets.
      @Override
      public final void onError(Throwable error) {
        ErrorReporting.report(error);
        error.printStackTrace();
        LOG2.getClass();
        cancelSelection();
        finish();
      }
    };
    stopCursor.subscribe(callback);
    subscriptions.add(callback);

    listView.setAdapter(stopAdapter);
    listView.setOnItemClickListener(this);

    int headerStringResId;
    // Code 1 shows the "from" label, code 2 the "to" label, and any other code, such as 3, shows
    // the plain title.
    switch (requestCode) {
      case 1:
        headerStringResId = R.string.fst_bus_stop_from_label;
        break;
      case 2:
        headerStringResId = R.string.fst_bus_stop_to_label;
        break;
      default:
        headerStringResId = R.string.fst_bus_stop_title;
    }

    final TextView header = findViewById(R.id.abs_section_title);
    header.setText(headerStringResId);

    searchField.setOnClickListener(new ClickListener(4, this));
    searchField.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typed text filters the adapter directly. Clearing the field instead resets the adapter's
        // search text and re-runs the location lookup, which reloads the default nearby or recent
        // lists.
        int length = s.length();
        if (length > 0) {
          stopAdapter.getClass();
          stopAdapter.getFilter().filter(s);
        } else {
          LOG2.getClass();
          requestLocation();
          stopAdapter.searchText = null;
        }
      }
    });

    okBtn.setOnClickListener(new ButtonClickListener(5, this));
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Runs on every start, so returning to the screen refreshes the location-based lists.
    requestLocation();
  }

  @Override
  public final void onStop() {
    // Cancels the token and disposes the subscriptions. A load that has not finished by now never
    // sets dataReady in this instance.
    cancellationSource.cancel();
    subscriptions.clear();
    super.onStop();
  }

  @Override
  public final Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
    // With no location a constant 0 column still stands in for distance, so projections that
    // include it keep the same shape.
    final String distanceExpression;
    if (userLocation != null)
      distanceExpression = Stop.StopContract.distanceSql(userLocation);
    else
      distanceExpression = "0 as distance";

    // Every case calls initModules before building its content URI. The stop and all-stop loaders
    // sort favorites first, and the recent loaders sort by the weight column.
    switch (id) {
      case STOP_SEARCH_LOADER_ID: {
        String[] originalProjection = Stop.StopContract.stopProjection;
        String[] extendedProjection = Arrays.copyOf(originalProjection, originalProjection.length + 1);
        extendedProjection[extendedProjection.length - 1] = distanceExpression;
        String sortOrder;
        if (userLocation != null) {
          double lat = userLocation.latitude;
          LOG2.getClass();
          sortOrder = "favorite DESC,distance DESC";
        } else {
          sortOrder = "favorite DESC";
        }
        RoutePlannerApplication.instance.initModules();
        return new CursorLoader(this, Stop.StopContract.buildSinglesUri("no.lornerix.android.provider"), extendedProjection, filterText, null, sortOrder);
      }

      case ZONE_SEARCH_LOADER_ID:
        RoutePlannerApplication.instance.initModules();
        return new CursorLoader(this, ContentContract.buildContentUri("no.lornerix.android.provider", "PTAZoneTable"), PtaZoneQueries.zoneProjection, null, null, "name ASC");

      case RECENT_STOP_SEARCH_LOADER_ID: {
        String[] originalProjection = Stop.StopContract.stopProjection;
        String[] extendedProjection = Arrays.copyOf(originalProjection, originalProjection.length + 2);
        // Weight is a per-stop sum of 1/(1+0.7·d), where d is the number of days since each
        // recorded pick. Example: one pick today gives 1/(1+0)=1 and one pick ten days ago gives
        // 1/(1+7)=0.125, so the weight is 1.125. Frequent, recent picks rank first.
        extendedProjection[extendedProjection.length - 2] = "sum(1.0/(1.0+0.7*(round(julianday('now','localtime'))-round(julianday(orderDate))))) as weight";
        extendedProjection[extendedProjection.length - 1] = "orderDate";
        RoutePlannerApplication.instance.initModules();
        return new CursorLoader(this, ContentContract.buildContentUri("no.lornerix.android.provider", "PTARecentStopsTable"), extendedProjection, filterText, null, "weight DESC");
      }

      case RECENT_ZONE_SEARCH_LOADER_ID: {
        String[] originalProjection = PtaZoneQueries.zoneProjection;
        String[] extendedProjection = Arrays.copyOf(originalProjection, originalProjection.length + 1);
        extendedProjection[extendedProjection.length - 1] = "sum(1.0/(1.0+0.7*(round(julianday('now','localtime'))-round(julianday(orderDate))))) as weight";
        RoutePlannerApplication.instance.initModules();
        return new CursorLoader(this, ContentContract.buildContentUri("no.lornerix.android.provider", "PTARecentZonesTable"), extendedProjection, null, null, "weight DESC");
      }

      case ALL_STOP_SEARCH_LOADER_ID:
        RoutePlannerApplication.instance.initModules();
        return new CursorLoader(this, Stop.StopContract.buildSinglesUri("no.lornerix.android.provider"), Stop.StopContract.stopProjection, filterText, null, "favorite DESC,stopName ASC");

      // Recent stops with both the recency weight and the distance column. It is started with
      // STOP_SEARCH when a usable location exists, and its cursor fills the recent slot.
      case NEARBY_STOP_SEARCH_LOADER_ID: {
        String[] originalProjection = Stop.StopContract.stopProjection;
        String[] extendedProjection = Arrays.copyOf(originalProjection, originalProjection.length + 3);
        int extendedLength = extendedProjection.length;
        extendedProjection[extendedLength - 3] = "sum(1.0/(1.0+0.7*(round(julianday('now','localtime'))-round(julianday(orderDate))))) as weight";
        extendedProjection[extendedLength - 2] = "orderDate";
        extendedProjection[extendedLength - 1] = distanceExpression;
        RoutePlannerApplication.instance.initModules();
        return new CursorLoader(this, ContentContract.buildContentUri("no.lornerix.android.provider", "PTARecentStopsTable"), extendedProjection, filterText, null, "weight DESC");
      }
    }
    throw new IllegalStateException("Unsupported loader ID");
  }

  @Override
  public final void onLoadFinished(final Loader loader, final Object data) {
    // Each result is first stored in its slot. An unknown id returns before any merge is
    // attempted.
    Cursor resultCursor = (Cursor) data;
    switch (loader.getId()) {
      case STOP_SEARCH_LOADER_ID:
        stopCursor = resultCursor;
        break;
      case RECENT_ZONE_SEARCH_LOADER_ID:
      case RECENT_STOP_SEARCH_LOADER_ID:
      case NEARBY_STOP_SEARCH_LOADER_ID:
        if (resultCursor != null) {
          StopSearchAdapter2 adapter = stopAdapter;
          resultCursor.getCount();
          adapter.getClass();
        }
        recentCursor = resultCursor;
        break;
      case ALL_STOP_SEARCH_LOADER_ID:
        favoriteStopCursor = resultCursor;
        break;
      case ZONE_SEARCH_LOADER_ID:
        zoneCursor = resultCursor;
        break;

      default:
        return;
    }

    final Logger logger = LOG2;
    // Required sets per mode. Stops only: the recent slot plus either the stop cursor (with
    // location) or the favorite-stop cursor (without). Favorites mode: recent, zone, and stop or
    // favorite-stop cursors. Zones only: recent plus zone. Recent rows always come first in the
    // MergeCursor, and the used slots are nulled so the next merge waits for fresh loads.
    if (!stopsMode) {
      if (favoritesMode) {
        if (stopCursor != null && zoneCursor != null && recentCursor != null && !stopCursor.isClosed() && !zoneCursor.isClosed() && !recentCursor.isClosed()) {
          logger.getClass();
          stopAdapter.swapCursor(new MergeCursor(new Cursor[]{recentCursor, stopCursor, zoneCursor}));
          stopCursor = null;
          zoneCursor = null;
          recentCursor = null;
        } else if (zoneCursor != null && favoriteStopCursor != null && recentCursor != null && !zoneCursor.isClosed() && !favoriteStopCursor.isClosed() && !recentCursor.isClosed()) {
          logger.getClass();
          stopAdapter.swapCursor(new MergeCursor(new Cursor[]{recentCursor, zoneCursor, favoriteStopCursor}));
          zoneCursor = null;
          favoriteStopCursor = null;
          recentCursor = null;
        }
      } else if (zoneCursor != null && recentCursor != null && !zoneCursor.isClosed() && !recentCursor.isClosed()) {
        logger.getClass();
        stopAdapter.swapCursor(new MergeCursor(new Cursor[]{recentCursor, zoneCursor}));
        zoneCursor = null;
        recentCursor = null;
      }
    } else if (stopCursor != null && recentCursor != null && !stopCursor.isClosed() && !recentCursor.isClosed()) {
      logger.getClass();
      stopAdapter.swapCursor(new MergeCursor(new Cursor[]{recentCursor, stopCursor}));
      stopCursor = null;
      recentCursor = null;
    } else if (favoriteStopCursor != null && recentCursor != null && !favoriteStopCursor.isClosed() && !recentCursor.isClosed()) {
      logger.getClass();
      stopAdapter.swapCursor(new MergeCursor(new Cursor[]{recentCursor, favoriteStopCursor}));
      favoriteStopCursor = null;
      recentCursor = null;
    }
  }

  @Override
  public final void onLoaderReset(Loader loader) {
    // Any of the six loaders being reset clears the adapter's cursor, because the merged cursor
    // may contain that loader's data. The missing break only falls into the empty default.
    switch (loader.getId()) {
      case STOP_SEARCH_LOADER_ID:
      case ZONE_SEARCH_LOADER_ID:
      case RECENT_STOP_SEARCH_LOADER_ID:
      case RECENT_ZONE_SEARCH_LOADER_ID:
      case ALL_STOP_SEARCH_LOADER_ID:
      case NEARBY_STOP_SEARCH_LOADER_ID:
        stopAdapter.changeCursor(null);
      default:
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // While the activity is in front, NFC tags offering IsoDep are dispatched to this activity
    // instead of other apps. The adapter, possibly null, is kept so that onPause can undo this.
    if (settings.isNfcAvailable()) {
      NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
      if (adapter != null) {
        Intent intent = new Intent(this, BusStopActivity.class);
        adapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, intent.addFlags(536870912), PendingIntent.FLAG_MUTABLE), new IntentFilter[]{new IntentFilter("android.nfc.action.TECH_DISCOVERED")}, new String[][]{{IsoDep.class.getName()}});
      }
      nfcAdapter = adapter;
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
    if (settings.isNfcAvailable()) {
      NfcAdapter adapter = nfcAdapter;
      if (adapter != null) {
        // Foreground dispatch has to be turned off when leaving the foreground, so it mirrors the
        // enable in onResume.
        adapter.disableForegroundDispatch(this);
      }
    }
  }

  @Override
  public final void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public final void onBackPressed() {
    // Skips super so that finish runs after a cancelled result has been set.
    cancelSelection();
    finish();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      cancelSelection();
      super.onBackPressed();
      return true;
    } else
      return super.onOptionsItemSelected(item);
  }

  /**
   * Hides the keyboard and sets result code 0 (Activity.RESULT_CANCELED) with an empty intent. A
   * later setResult in the same activity replaces it.
   */
  public final void cancelSelection() {
    LOG2.getClass();
    ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    setResult(0, new Intent());
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    selectStop(position);
  }

  /**
   * Records the pick as a recent entry and then reads the chosen row back out of the adapter's
   * cursor to build the result. Each read moves the cursor to the position first, because other
   * calls may have moved it.
   */
  public final void selectStop(final int position) {
    StopSearchAdapter2 adapter = stopAdapter;
    DateTime orderTime = new DateTime();
    // Stop rows go to the recent-stops table with batch token 2, and zone rows go to the
    // recent-zones table with token 1. The formatted orderDate is what the julianday weight
    // expressions read later.
    if (adapter.stopSearchMode) {
      QueryHandler handler = new StopSearchAdapter2.BatchResultHandler(getContentResolver());
      adapter.getCursor().moveToPosition(position);
      RoutePlannerApplication.instance.initModules();
      int stopId = adapter.getCursor().getInt(adapter.getCursor().getColumnIndex("stopId"));
      String orderDate = TrustedTime.DATE_FORMATTER.print(orderTime);
      ArrayList<ContentProviderOperation> operations = new ArrayList<>();
      ContentValues values = new ContentValues();
      values.put("stopId", stopId);
      values.put("orderDate", orderDate);
      RoutePlannerApplication.instance.initModules();
      operations.add(ContentProviderOperation.newInsert(ContentContract.buildContentUri("no.lornerix.android.provider", "PTARecentStopsTable")).withValues(values).build());
      handler.startBatch(2, "no.lornerix.android.provider", operations);
    } else {
      QueryHandler handler = new StopSearchAdapter2.BatchResultHandler(getContentResolver());
      adapter.getCursor().moveToPosition(position);
      RoutePlannerApplication.instance.initModules();
      int zoneId = adapter.getCursor().getInt(adapter.getCursor().getColumnIndex("zoneId"));
      String orderDate = TrustedTime.DATE_FORMATTER.print(orderTime);
      ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
      ContentValues values = new ContentValues(2);
      values.put("zoneId", zoneId);
      values.put("orderDate", orderDate);
      RoutePlannerApplication.instance.initModules();
      operations.add(ContentProviderOperation.newInsert(ContentContract.buildContentUri("no.lornerix.android.provider", "PTARecentZonesTable")).withValues(values).build());
      handler.startBatch(1, "no.lornerix.android.provider", operations);
    }

    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

    // Stop mode uses "stopName". Zone mode uses "zoneName" when the merged cursor has that column,
    // and "name" otherwise. This name is used only for the code-3 stop lookup.
    String name;
    {
      StopSearchAdapter2 adapter1 = stopAdapter;
      adapter1.getCursor().moveToPosition(position);
      if (adapter1.stopSearchMode) {
        Cursor cursor = adapter1.getCursor();
        name = cursor.getString(cursor.getColumnIndex("stopName"));
      } else if (adapter1.zoneSearchMode && adapter1.getCursor().getColumnIndex("zoneName") != -1) {
        Cursor cursor = adapter1.getCursor();
        name = cursor.getString(cursor.getColumnIndex("zoneName"));
      } else {
        Cursor cursor = adapter1.getCursor();
        name = cursor.getString(cursor.getColumnIndex("name"));
      }
    }
    int zoneId = stopAdapter.zoneIdAt(position);

    // stopId stays -1 when the row has no stopId column, for example a zone row. The stop and zone
    // names likewise stay empty strings when their columns are missing.
    int type = requestCode;
    int stopId = -1;
    final int stopIndex;
    if ((stopIndex = stopAdapter.getCursor().getColumnIndex("stopId")) != -1 && stopAdapter.getCursor().moveToPosition(position)) {
      stopId = stopAdapter.getCursor().getInt(stopIndex);
    }
    final int zoneId1 = stopAdapter.zoneIdAt(position);

    // Stop name
    String stopName = "";
    {
      CursorAdapterBase adapter2 = stopAdapter;
      final int stopNameIDx = adapter2.getCursor().getColumnIndex("stopName");
      if (stopNameIDx != -1 && adapter2.getCursor().moveToPosition(position)) {
        stopName = adapter2.getCursor().getString(stopNameIDx);
      }
    }

    String zoneName = "";
    {
      CursorAdapterBase adapter3 = stopAdapter;
      if (adapter3.getCursor().moveToPosition(position)) {
        final int zoneNameIdx = adapter3.getCursor().getColumnIndex("zoneName");
        if (zoneNameIdx != -1) {
          zoneName = adapter3.getCursor().getString(zoneNameIdx);
        } else {
          final int nameIdx = adapter3.getCursor().getColumnIndex("name");
          if (nameIdx != -1) {
            zoneName = adapter3.getCursor().getString(nameIdx);
          }
        }
      }
    }

    boolean isFavorite = false;
    CursorAdapterBase adapter4 = stopAdapter;
    adapter4.getCursor().moveToPosition(position);
    // Every list row must expose "favorite"; getColumnIndexOrThrow throws IllegalArgumentException
    // if it is absent. Only the value 1 counts as a favorite.
    int colIdx = adapter4.getCursor().getColumnIndexOrThrow("favorite");
    int favoriteCode = adapter4.getCursor().getInt(colIdx);
    if (favoriteCode == 1)
      isFavorite = true;
    else
      isFavorite = false;
    final Intent result = createResultIntent(type, stopId, zoneId1, stopName, zoneName, isFavorite);

    // For a code-3 pick the activity waits behind a progress dialog for the stops that share the
    // chosen name and zone. Their ids are returned as the int array extra "stopIdList" before
    // finishing. Other codes return at once.
    if (this.requestCode == 3) {
      final ProgressDialog pDialog = new ProgressDialog(this);

      CursorAdapterBase adapter6 = stopAdapter;
      Callback<Stop[], String> callback = new Callback<Stop[], String>() {
        @Override
        public final void onSuccess(Stop[] b) {
          Stop[] stops = (Stop[]) b;
          pDialog.dismiss();
          int[] stopIds = new int[stops.length];
          for (int i = 0; i < stops.length; ++i) {
            stopIds[i] = stops[i].stopId;
          }
          result.putExtra("stopIdList", (int[]) stopIds);
          setResult(Activity.RESULT_OK, result);
          finish();
        }

        // The zone-stops query reports no errors; the pick is still returned, without a stop list.
        @Override
        public final void onError(Throwable error) {
          pDialog.dismiss();
          setResult(Activity.RESULT_OK, result);
          finish();
        }
      };
      adapter6.getClass();
      QueryHandler handler = new StopSearchAdapter2.ZoneStopsQueryHandler(getContentResolver(), callback);
      RoutePlannerApplication.instance.initModules();
      handler.startQuery(0, Stop.StopContract.buildStopUri("no.lornerix.android.provider"), StopSearchAdapter2.ZoneStopsQueryHandler.projection, "PTAStopTable.name=? AND PTAStopTable.zoneId=?", new String[]{name, String.valueOf(zoneId)}, null);

      pDialog.show();
    } else {
      setResult(Activity.RESULT_OK, result);
      finish();
    }
  }

  /**
   * Builds the result extras the caller reads: the request code as "stoptype", the ids (stop id -1
   * when absent), both names, and the favorite flag.
   */
  public static Intent createResultIntent(int type, int stopId, int zoneId, String stopName, String zoneName, Boolean isFavorite) {
    Intent intent = new Intent();
    intent.putExtra("stoptype", type);
    intent.putExtra("stop_ID", stopId);
    intent.putExtra("zone_ID", zoneId);
    intent.putExtra("stopname", stopName);
    intent.putExtra("zonename", zoneName);
    intent.putExtra("extra_favorite", isFavorite);
    return intent;
  }

  /** Requests the last known location, or the location permissions if they are missing */
  public final void requestLocation() {
    // A result of 0 from checkSelfPermission is PERMISSION_GRANTED. Only fine location is checked,
    // although both fine and coarse are requested.
    boolean hasPermission = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0;
    if (hasPermission) {
      // The last known location goes through the MultiCallback continuation. The resulting task's
      // success goes to BusStopLocationCallback and its failure to EventHandler, all on the main
      // thread.
      int policy = com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY;
      FusedLocationProviderClient locClient = LocationServices.getFusedLocationProviderClient(this);
      Task<Location> locFuture = locClient.getLastLocation();
      MultiCallback onSuccess = new MultiCallback(6, this, locClient);
      locFuture.getClass();
      Executor directExecutor = TaskExecutors.MAIN_THREAD;
      Task<Location> continuation = locFuture.continueWithTask(directExecutor, onSuccess);
      BusStopLocationCallback callback1 = new BusStopLocationCallback(this);
      continuation.addOnSuccessListener(directExecutor, callback1);
      EventHandler callback2 = new EventHandler(0xD, this);
      continuation.addOnFailureListener(directExecutor, callback2);
    } else if (!PermissionState.requested) {
      String[] permissionList = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
      permissionLauncher.launch(permissionList);
      PermissionState.requested = true;
    } else {
      LOG2.getClass();
      loadStopsNear(null);
    }
  }

  /** Load nearby stops or recent stops */
  public final void loadStopsNear(Location loc) {
    // Polls every 100 ms on the current thread's Handler until the initial load has produced
    // filterText.
    if (!dataReady) {
      new Handler().postDelayed(new SwitchRunnable(8, this, loc), 100);
      return;
    }

    LoaderManager loaderManager = LoaderManager.getInstance(this);
    if (stopsMode) {
      // A location is used only when it is non-null with non-zero latitude and longitude, and only
      // for codes 1 or 3, so arrival picks never get distance data. userLocation is set before
      // restartLoader because onCreateLoader reads it to build the distance column.
      if (loc != null
              && loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0
              && (requestCode == 1 || requestCode == 3)) {
        userLocation = new com.google.android.gms.maps.model.LatLng(loc.getLatitude(), loc.getLongitude());
        // restartLoader discards any earlier loader with the same id, so a new location or filter
        // always produces fresh cursors for the next merge in onLoadFinished.
        loaderManager.restartLoader(STOP_SEARCH_LOADER_ID, null, this);
        loaderManager.restartLoader(NEARBY_STOP_SEARCH_LOADER_ID, null, this);
      } else {
        loaderManager.restartLoader(RECENT_STOP_SEARCH_LOADER_ID, null, this);
        loaderManager.restartLoader(ALL_STOP_SEARCH_LOADER_ID, null, this);
      }
    } else if (favoritesMode) {
      if (loc != null
              && loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0
              && (requestCode == 1 || requestCode == 3)) {
        userLocation = new com.google.android.gms.maps.model.LatLng(loc.getLatitude(), loc.getLongitude());

        loaderManager.restartLoader(STOP_SEARCH_LOADER_ID, null, this);
        loaderManager.restartLoader(RECENT_ZONE_SEARCH_LOADER_ID, null, this);
        loaderManager.restartLoader(ZONE_SEARCH_LOADER_ID, null, this);
      } else {
        loaderManager.restartLoader(RECENT_ZONE_SEARCH_LOADER_ID, null, this);
        loaderManager.restartLoader(ALL_STOP_SEARCH_LOADER_ID, null, this);
        loaderManager.restartLoader(ZONE_SEARCH_LOADER_ID, null, this);
      }
    } else {
      loaderManager.restartLoader(RECENT_ZONE_SEARCH_LOADER_ID, null, this);
      loaderManager.restartLoader(ZONE_SEARCH_LOADER_ID, null, this);
    }
  }
}
