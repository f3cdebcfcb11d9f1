/*
 * Implements the travel planner screen, where the user picks a departure stop, a destination stop
 * and a travel time, and a search then shows results in a fragment. Both fields share one
 * StopAdapter fed by StopQueryProvider. Choosing a suggestion stores its resRobotID in
 * SearchClickListener through StopItemClickListener, and any edit resets that id to -1 through
 * TextChangeWatcher, so a search runs only when both stops come from the list. SearchClickListener
 * opens TravelResultsFragment on the back stack and saves the route in recent_routes, and onResume
 * prunes and refetches the stop mapping for the agencies listed in a string resource.
 */
package no.ralmelin.android.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.calendar.PelraVanAdapter;

import com.google.common.base.Splitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import no.lornerix.android.R;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import app.util.AbstractSequence;
import app.RoutePlannerApplication;
import app.ErrorLogger;
import app.model.GeoPoint;
import app.database.QueryHandler;
import app.pelravan.RecentRoutesFragment;
import app.pelravan.TravelResultsFragment;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.schedulers.Schedulers;
import app.provider.ContentContract;
import app.provider.ProviderUriBuilder;
import androidx.cursoradapter.widget.CursorAdapter;
import time.TimeChangeListener;
import timepicker.TravelTimeDialog;
import travel.TravelTimeState;

public final class PelraVanActivity extends DrawerActivity {

    public static final Logger LOG8 = LoggerFactory.getLogger(PelraVanActivity.class);

    /**
     * Holds the selected stop ids that both fields, the swap button and the search button read and
     * write.
     */
    public SearchClickListener searchListener;
    public FloatingActionButton searchButton;
    /**
     * Current travel time; null until updateTimeLabel first fills in the present time.
     */
    public TravelTimeState travelTime;

    public TimeChangeListener timeListener;
    public Button timeButton;
    public PelraVanActivity.StopAdapter stopAdapter;
    public AutoCompleteTextView fromInput;
    public AutoCompleteTextView toInput;

    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        // showFragment puts results on the back stack, so back first returns to the previous
        // fragment and only leaves the screen when the stack is empty.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_planner);

        // The first RecentRoutesFragment is added only on a fresh start, because after recreation
        // the fragment manager restores the existing one; a layout without the container gets
        // none.
        if (savedInstanceState == null && findViewById(R.id.atp_fragment_container) != null) {
            final Fragment firstFragment = new RecentRoutesFragment();
            firstFragment.setArguments(getIntent().getExtras());
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.atp_fragment_container, firstFragment, null);
            transaction.commit();
        }

        searchListener = new SearchClickListener(this);

        searchButton = (FloatingActionButton) findViewById(R.id.atp_search_button);
        // When AbstractSequence.brightness of the accent colour is 160 or less, the icon is tinted
        // with the inverted text colour; brighter accents keep the icon's own colours.
        if (!(AbstractSequence.brightness(getResources().getColor(R.color.colorAccent)) > 160.0)) {
            final Drawable icon = searchButton.getDrawable();
            icon.setColorFilter(getResources().getColor(R.color.text_primary_inverted), PorterDuff.Mode.SRC_ATOP);
        }
        searchButton.setOnClickListener(searchListener);

        // One adapter and one query provider serve both fields; the value 1 or 2 passed to the
        // listeners decides whether the from id or the to id is updated.
        stopAdapter = new StopAdapter(this);
        stopAdapter.setFilterQueryProvider(new StopQueryProvider(getContentResolver()));

        fromInput = (AutoCompleteTextView) findViewById(R.id.tt_search_from);
        fromInput.setAdapter(stopAdapter);
        fromInput.setOnItemClickListener(new StopItemClickListener(stopAdapter, searchListener, 1));
        fromInput.addTextChangedListener(new TextChangeWatcher(searchListener, 1));

        toInput = (AutoCompleteTextView) findViewById(R.id.tt_search_to);
        toInput.setAdapter(stopAdapter);
        toInput.setOnItemClickListener(new StopItemClickListener(stopAdapter, searchListener, 2));
        toInput.addTextChangedListener(new TextChangeWatcher(searchListener, 2));

        final ImageButton swapButton = (ImageButton) findViewById(R.id.tt_swap_direction);
        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are saved first and reassigned after the swap because setText fires each
                // field's TextChangeWatcher, which resets the ids to -1; assigning them earlier
                // would lose both selections. Passing false keeps the dropdown from filtering on
                // the swapped text.
                final int fromStopId = searchListener.fromStopId;
                final int toStopId = searchListener.toStopId;
                final Editable fromText = fromInput.getText();
                fromInput.setText(toInput.getText(), false);
                toInput.setText(fromText, false);
                searchListener.fromStopId = toStopId;
                searchListener.toStopId = fromStopId;
            }
        });

        timeButton = (Button) findViewById(R.id.tt_search_time);
        // The time dialog reports the new TravelTimeState here; it replaces the current one and
        // refreshes the button text.
        timeListener = new TimeChangeListener() {

            @Override
            public void onTimeChange(TravelTimeState travelTime) {
                PelraVanActivity.this.travelTime = travelTime;
                updateTimeLabel();
            }
        };
        timeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current state goes to the dialog as a serializable argument so the dialog
                // opens on the chosen time.
                final TravelTimeState state = travelTime;
                final TimeChangeListener listener = timeListener;
                final TravelTimeDialog dialog = new TravelTimeDialog();
                dialog.listener = listener;
                final Bundle arguments = new Bundle();
                arguments.putSerializable("EXTRA_TRAVEL_TIME_STATE", state);
                dialog.setArguments(arguments);
                dialog.show(getSupportFragmentManager(), TravelTimeDialog.class.getSimpleName());
            }
        });
        timeButton = (Button) findViewById(R.id.tt_search_time);
    }

    @Override
    public void onDestroy() {
        // Passing null makes CursorAdapter close the last suggestion cursor before the screen goes
        // away.
        stopAdapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // With the drawer indicator hidden, the navigation button acts as back, and any selected
        // item is then reported as handled.
        if(this.drawerToggle.isDrawerIndicatorEnabled()) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTimeLabel();

        final PelraVanAdapter pelraVanAdapter = new PelraVanAdapter(this, null, profileEvents.createRemoteApi());

        // Split the comma separated list of agency ids
        // The agency ids are a setting (R.string.resrobot_agency_ids); an empty list gives
        // "NOT IN ()", which matches every row.
        final Iterator<String> parts = Splitter.on(',').omitEmptyStrings().trimResults().split(getString(R.string.resrobot_agency_ids)).iterator();
        // Splitter drops empty pieces and trims spaces, so a setting of "12, 34,," yields the ids
        // "12" and "34".
        final ArrayList<String> list = new ArrayList<>();
        while (parts.hasNext()) {
            list.add(parts.next());
        }
        final List<String> agencyIds = Collections.unmodifiableList(list);

        final Context context = pelraVanAdapter.activity;
        final ContentResolver resolver = context.getContentResolver();
        final String selection;
        final String[] selectionArgs;
        if (agencyIds != null) {
            final int size = agencyIds.size();
            if (size <= 0) {
                selection = "agencyID NOT IN ()";
            } else {
                // Adds one placeholder per id: for three ids the loop appends ",?" twice after the
                // first ?, giving agencyID NOT IN (?,?,?) with the ids bound in order.
                final StringBuilder builder = new StringBuilder("agencyID NOT IN (?");
                for (int i = 0; i < size - 1; i++) {
                    builder.append(",?");
                }
                selection = builder.append(")").toString();
            }
            selectionArgs = agencyIds.toArray(new String[agencyIds.size()]);
        } else {
            selection = null;
            selectionArgs = null;
        }

        // Remove every agency that is not in the list, then refresh the listed ones
        final QueryHandler deleteHandler = new PelraVanAdapter.BatchOperationHandler(resolver);
        RoutePlannerApplication.instance.getContentAuthority();
        deleteHandler.startDelete(0, null, ProviderUriBuilder.buildResRobotStopMappingUri("no.lornerix.android.provider"), selection, selectionArgs);
        for (String agencyId : agencyIds) {
            // Each agency is fetched on the io scheduler and written on the main thread by
            // StopMappingCallback. Every id must parse as an integer, since Integer.valueOf throws
            // NumberFormatException for anything else before the subscription is made.
            pelraVanAdapter.cache.fetchAgency(agencyId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PelraVanAdapter.StopMappingCallback(Integer.valueOf(agencyId), context.getContentResolver()));
        }
    }

    /**
     * Missing views are ignored by both hideView and showView, so layouts without some of these
     * ids still work.
     */
    public void hideView(int id) {
        final View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void showView(int id) {
        final View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the header into a read-only state: the drawer is disabled, the title hidden, and both
     * stop fields shown but neither focusable nor clickable. The swap, time and search controls
     * are hidden.
     */
    public void resetSearchUi() {
        setNavigationDrawerEnabled(false);
        hideView(R.id.tt_title);
        showView(R.id.tt_search_from_wrapper);
        showView(R.id.tt_search_to_wrapper);
        hideView(R.id.tt_swap_direction);
        hideView(R.id.tt_search_time);
        hideView(R.id.atp_search_button);

        fromInput.setFocusable(false);
        fromInput.setClickable(false);
        toInput.setFocusable(false);
        toInput.setClickable(false);
        fromInput.clearFocus();
        toInput.clearFocus();
    }

    /**
     * Replaces the container's content and records the change on the back stack, which
     * onBackPressed pops.
     */
    public void showFragment(Fragment fragment) {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.replace(R.id.atp_fragment_container, fragment, null);
        transaction.commit();
    }

    public void updateTimeLabel() {
        if (travelTime == null) {
            // Defaults to the present date and time with mode 0.
            travelTime = new TravelTimeState(LocalTime.now(), LocalDate.now(), 0);
        }
        // Mode 0 picks the arrival label and any other mode the departure label; the time is
        // formatted as HH:mm, so 9:05 appears as 09:05.
        final String format = getString(travelTime.timeMode == 0
                ? R.string.atp_arrival
                : R.string.atp_departure);
        final String timeLabel = String.format(format, travelTime.time.toString("HH:mm"));
        timeButton.setText(timeLabel);
    }

    @Override
    public int getNavigationItemId() {
        return R.id.nav_travel_planner;
    }

    /**
     * Keeps the stop id chosen for each field, with -1 meaning none, and starts the search. The
     * activity is held through a WeakReference so this listener does not keep a destroyed activity
     * in memory.
     */
    public static final class SearchClickListener implements View.OnClickListener {

        public final WeakReference<PelraVanActivity> activityRef;

        public int fromStopId = -1;
        public int toStopId = -1;

        public SearchClickListener(PelraVanActivity activity) {
            this.activityRef = new WeakReference<PelraVanActivity>(activity);
        }

        @Override
        public void onClick(View view) {
            // Both stops must have been picked from the suggestions; otherwise the click is only
            // logged and the button stays visible.
            if(fromStopId == -1 || toStopId == -1) {
                LOG8.warn("Invalid stop selection: {} -> {}", fromStopId, toStopId);
                return;
            }

            final PelraVanActivity activity = activityRef.get();
            // If the activity is already gone, no search opens, but the button is still hidden
            // below.
            if (activity != null) {
                final Bundle arguments = new Bundle();
                arguments.putInt("stop_from_id", fromStopId);
                arguments.putInt("stop_to_id", toStopId);
                arguments.putSerializable("travel_time", activity.travelTime);
                final Fragment fragment = new TravelResultsFragment();
                fragment.setArguments(arguments);
                activity.showFragment(fragment);

                // Remember the route as a recent one
                final CursorAdapter recentRoutesAdapter = new RecentRoutesFragment.RecentRoutesAdapter(activity);
                // The route is stored with both ids and the time of use in milliseconds, and
                // inserted through the loader's handler under the recent_routes path.
                final ContentValues values = new ContentValues(3);
                values.put("stopIdFrom", Integer.valueOf(fromStopId));
                values.put("stopIdTo", Integer.valueOf(toStopId));
                values.put("instantUsed", Long.valueOf(System.currentTimeMillis()));
                final QueryHandler insertHandler = new RecentRoutesFragment.RecentRoutesAdapter.RecentRoutesLoader(
                        activity.getContentResolver());
                RoutePlannerApplication.instance.getContentAuthority();
                insertHandler.startInsert(null, ContentContract.buildContentUri("no.lornerix.android.provider", "recent_routes"), values);
            }

            view.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the resRobotID of the chosen suggestion into the from id when which is 1 or into the
     * to id when which is 2. A position the cursor cannot reach stores -1.
     */
    public static final class StopItemClickListener implements AdapterView.OnItemClickListener {

        public final StopAdapter adapter;
        public final SearchClickListener searchState;
        public final int which;

        public StopItemClickListener(StopAdapter adapter, SearchClickListener searchState, int which) {
            this.adapter = adapter;
            this.searchState = searchState;
            this.which = which;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            switch (which) {
                case 1:
                    final Cursor fromCursor = adapter.getItem(position);
                    searchState.fromStopId = fromCursor != null ? fromCursor.getInt(adapter.resRobotIdColumn) : -1;
                    break;
                case 2:
                    final Cursor toCursor = adapter.getItem(position);
                    searchState.toStopId = toCursor != null ? toCursor.getInt(adapter.resRobotIdColumn) : -1;
                    break;
            }
            final GeoPoint point;
            final Cursor cursor = adapter.getItem(position);
            if (cursor != null) {
                point = new GeoPoint(
                        cursor.getDouble(adapter.longitudeColumn),
                        cursor.getDouble(adapter.latitudeColumn)
                );
            } else {
                point = null;
            }
        }
    }

    public static final class TextChangeWatcher implements TextWatcher {

        public final int which;
        public final SearchClickListener searchState;

        public TextChangeWatcher(SearchClickListener searchState, int which) {
            this.searchState = searchState;
            this.which = which;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //nop
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any real edit, where characters were removed (before) or inserted (count), clears
            // the id for its field, so typed text never keeps an id from an earlier choice. For a
            // chosen suggestion, the id survives only if StopItemClickListener runs after the text
            // has been replaced.
            if(before != 0 || count != 0) {
                switch(which) {
                    case 1:
                        searchState.fromStopId = -1;
                        break;
                    case 2:
                        searchState.toStopId = -1;
                        break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            //nop
        }
    }

    public static final class StopQueryProvider implements FilterQueryProvider {

        /**
         * Stop mapping URI limited to 10 rows through the limit query parameter, built once when
         * the class is loaded.
         */
        public static final Uri STOPS_URI;

        static {
            RoutePlannerApplication.instance.getContentAuthority();
            STOPS_URI = ProviderUriBuilder.buildResRobotStopMappingUri("no.lornerix.android.provider").buildUpon()
                    .appendQueryParameter("limit", "10")
                    .build();
        }

        public final ContentResolver resolver;

        public StopQueryProvider(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor runQuery(CharSequence constraint) {
            // A null constraint returns no cursor, which leaves the dropdown without suggestions.
            if (constraint == null) {
                return null;
            }

            // Input is lowercased with Locale.US, matched against stopNameLc, and used as a
            // contains-match LIKE pattern passed as a bound argument.
            final String normalized = constraint.toString().toLowerCase(Locale.US);
            final String where = "stopNameLc LIKE ?";
            final String argument = ErrorLogger.concat3("%", normalized, "%");
            final String[] whereArgs = {argument};

            // Exact matches first, then prefix matches, then the rest
            final String startsWith = DatabaseUtils.sqlEscapeString(normalized + '%');
            final String equals = DatabaseUtils.sqlEscapeString(normalized);
            final String sortOrder = String.format(
                    "CASE WHEN %s = %s THEN 1 WHEN %s LIKE %s THEN 2 ELSE 3 END, %s",
                    "stopNameLc",
                    equals,
                    "stopNameLc",
                    startsWith,
                    "stopNameLc");

            // The aliases stopName and stopNameLc are what the sort order and
            // StopAdapter.changeCursor look up; changeCursor throws if stopName, resRobotID,
            // longitude or latitude is missing.
            final String[] projection = {
                    "PTAStopTable._id",
                    "resRobotID",
                    "PTAStopTable.name AS stopName",
                    "PTAStopTable.nameLc AS stopNameLc",
                    "longitude",
                    "latitude"
            };

            return resolver.query(STOPS_URI, projection, where, whereArgs, sortOrder);
        }
    }

    /**
     * Suggestion list for both stop fields. Column indexes are cached whenever a non-null cursor
     * arrives, so binding, conversion and item lookups do not resolve them per row.
     */
    public static final class StopAdapter extends CursorAdapter {

        public int stopNameColumn;
        public int resRobotIdColumn;
        public int longitudeColumn;
        public int latitudeColumn;

        public StopAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public void changeCursor(Cursor cursor) {
            if(cursor != null) {
                stopNameColumn = cursor.getColumnIndexOrThrow("stopName");
                resRobotIdColumn = cursor.getColumnIndexOrThrow("resRobotID");
                longitudeColumn = cursor.getColumnIndexOrThrow("longitude");
                latitudeColumn = cursor.getColumnIndexOrThrow("latitude");
            }
            super.changeCursor(cursor);
        }

        @Override
        public String convertToString(Cursor cursor) {
            // The returned name is the text AutoCompleteTextView writes into the field when a
            // suggestion is chosen; a null cursor gives an empty string.
            return cursor != null ? cursor.getString(stopNameColumn) : "";
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((ViewHolder)view.getTag()).textView.setText(cursor.getString(stopNameColumn));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each new row also sets the dropdown's background colour and uses a light-theme
            // primary text colour on the standard one-line layout. The ViewHolder tag lets
            // bindView reach the TextView without a lookup.
            parent.setBackgroundColor(context.getResources().getColor(R.color.bg_primary));
            final View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            final TextView tv = (TextView) view.findViewById(android.R.id.text1);
            tv.setTextColor(context.getResources().getColorStateList(R.color.abc_primary_text_material_light));
            view.setTag(new ViewHolder(tv));
            return view;
        }

        public static final class ViewHolder {
            public final TextView textView;

            public ViewHolder(TextView textView) {
                this.textView = textView;
            }
        }

        @Override
        public Cursor getItem(int position) {
            final Cursor c = mCursor;
            // Returns the shared cursor moved to the position, or null when the data is invalid,
            // no cursor is set or the position is out of range. Each call moves that same cursor,
            // so a value must be read before the next call.
            return mDataValid && c != null && c.moveToPosition(position) ? mCursor : null;
        }
    }
}
