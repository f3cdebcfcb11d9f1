/*
 * Shows up to five recent routes in a list and starts a new search when one is tapped. On each
 * resume the fragment restarts loader 1, which queries the recent_routes content URI with
 * grouping, a limit and newest-first order. When the cursor arrives it goes to
 * RecentRoutesAdapter, whose swapCursor override caches the column indexes that bindView and
 * onItemClick read. A tap copies the row's stop names into the host activity's inputs, stores the
 * stop ids on its search listener and fires that listener. The adapter is created in onCreateView,
 * so the loader callbacks depend on that view having been built first.
 */
package app.pelravan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.RoutePlannerApplication;
import app.database.QueryHandler;
import app.provider.ContentContract;

import no.ralmelin.android.activity.PelraVanActivity;
import no.lornerix.android.R;

public class RecentRoutesFragment extends Fragment
    implements LoaderManager.LoaderCallbacks<Cursor>, ListView.OnItemClickListener {
  public static final Logger LOG = LoggerFactory.getLogger(RecentRoutesFragment.class);

  /**
   * Null until onCreateView runs and finds the list; the loader callbacks dereference it without a
   * null check.
   */
  public RecentRoutesAdapter adapter;


  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Loader id 1 is the only one handled here and in the other two callbacks; any other id
    // throws, so a new loader needs a case in all three.
    switch (id) {
      case 1:
        Context c = getActivity();

        RoutePlannerApplication.instance.getContentAuthority();
        // Grouping and row limit travel as URI query parameters rather than as arguments to
        // CursorLoader, so the provider handling recent_routes has to honour them.
        Uri uri = ContentContract
            .buildContentUri("no.lornerix.android.provider", "recent_routes").buildUpon()
            .appendQueryParameter("groupBy", RecentRoutesAdapter.GROUP_BY)
            .appendQueryParameter("limit", "5")
            .build();

        // Sorting by instantUsed descending, together with limit 5, asks for the five most
        // recently used routes.
        return new CursorLoader(c, uri, RecentRoutesAdapter.PROJECTION, null, null, "instantUsed DESC");

      default:
        throw new IllegalArgumentException("No such loader id " + id);
    }
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    Cursor cursor = (Cursor) data;
    switch (loader.getId()) {
      case 1:
        // CursorAdapter.changeCursor closes the previous cursor and goes through the swapCursor
        // override, so the cached column indexes are refreshed for the new data.
        adapter.changeCursor(cursor);
        return;

      default:
        throw new IllegalArgumentException("No such loader id " + loader.getId());
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    switch (loader.getId()) {
      case 1:
        // Drops the adapter's reference before the loader releases its cursor; swapCursor also
        // resets every cached index to -1.
        adapter.changeCursor(null);
        return;

      default:
        throw new IllegalArgumentException("No such loader id " + loader.getId());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    LOG.getClass();
    View rootView = inflater.inflate(R.layout.fragment_pelravan_recent, container, false);

    // The list may be absent from the layout, in which case no adapter is created and no click
    // listener is set.
    ListView list = (ListView) rootView.findViewById(R.id.ftr_recent_list);
    if (list != null) {
      // The empty view is shown by the ListView whenever the adapter reports no rows.
      list.setEmptyView(rootView.findViewById(R.id.ftr_recent_list_empty));
      list.setAdapter(adapter = new RecentRoutesAdapter(getActivity()));
      list.setOnItemClickListener(this);
    }
    return rootView;
  }

  @Override
  public void onItemClick(AdapterView<?> a, View view, int position, long id) {
    // Clicks that arrive while the fragment is hidden or not yet or no longer added are ignored.
    if (!isVisible()) {
      return;
    }

    RecentRoutesAdapter adapter = (RecentRoutesAdapter) a.getAdapter();
    // The host must be a PelraVanActivity, otherwise this cast throws ClassCastException.
    PelraVanActivity rpa = (PelraVanActivity) getActivity();

    // CursorAdapter.getItem returns the shared cursor moved to this position, so the reads below
    // come from the tapped row.
    Cursor item = (Cursor) adapter.getItem(position);
    if (item != null) {
      int stopIdFrom = item.getInt(adapter.stopFromIdIndex);
      String stopNameFrom = item.getString(adapter.stopFromNameIndex);
      int stopIdTo = item.getInt(adapter.stopToIdIndex);
      String stopNameTo = item.getString(adapter.stopToNameIndex);

      rpa.fromInput.setText(stopNameFrom, false);
      rpa.toInput.setText(stopNameTo, false);

      // The ids are written onto the listener before onClick is invoked, so the search it starts
      // runs with this row's stops.
      PelraVanActivity.SearchClickListener delegate = rpa.searchListener;
      delegate.fromStopId = stopIdFrom;
      delegate.toStopId = stopIdTo;
      delegate.onClick(rpa.searchButton);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    LOG.getClass();
    // restartLoader, unlike initLoader, discards any previous result and queries again, so routes
    // saved since the last visit appear after every resume.
    LoaderManager.getInstance(getActivity()).restartLoader(1, null, this);
  }


  // -------- STATIC CLASSES -------- //


  public static final class RecentRoutesAdapter extends CursorAdapter {
    /**
     * The aliases stopFromId, stopFromName, stopToId and stopToName must match the names read in
     * swapCursor and used in GROUP_BY. The selected column comes back named _id, which
     * CursorAdapter requires. MAX(instantUsed) yields the latest use within each group.
     */
    public static final String[] PROJECTION = new String[] {
        "recent_routes._id",
        "stopIdFrom AS stopFromId",
        "stopFrom.name AS stopFromName",
        "stopIdTo AS stopToId",
        "stopTo.name AS stopToName",
        "MAX(recent_routes.instantUsed)",
    };
    /**
     * Formats to "stopFromName, stopToName", giving one row per from and to name pair.
     */
    public static final String GROUP_BY =
        String.format("%s, %s", "stopFromName", "stopToName");

    /**
     * Column positions in the current cursor; they stay -1 while no cursor is set.
     */
    public int stopFromIdIndex = -1;
    public int stopFromNameIndex = -1;
    public int stopToIdIndex = -1;
    public int stopToNameIndex = -1;


    public RecentRoutesAdapter(FragmentActivity c) {
      // Starts without a cursor; flags 0 turn off auto-requery and content-observer registration,
      // so fresh data comes only through the loader.
      super(c, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      View view = LayoutInflater.from(context).inflate(R.layout.view_pelravan_recent, parent, false);
      // The holder is stored as the view's tag so that bindView can reuse the two TextViews
      // without calling findViewById again.
      view.setTag(new RecentRouteViewHolder(
          (TextView) view.findViewById(R.id.vtr_from),
          (TextView) view.findViewById(R.id.vtr_to)));
      return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      RecentRouteViewHolder vh = (RecentRouteViewHolder) view.getTag();
      vh.fromView.setText(cursor.getString(stopFromNameIndex));
      vh.toView.setText(cursor.getString(stopToNameIndex));
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
      // changeCursor also calls this override, so every cursor change passes through here.
      if (newCursor == null) {
        this.stopFromIdIndex = -1;
        this.stopFromNameIndex = -1;
        this.stopToIdIndex = -1;
        this.stopToNameIndex = -1;

      } else {
        // getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks an alias,
        // which happens before any row is bound.
        this.stopFromIdIndex = newCursor.getColumnIndexOrThrow("stopFromId");
        this.stopFromNameIndex = newCursor.getColumnIndexOrThrow("stopFromName");
        this.stopToIdIndex = newCursor.getColumnIndexOrThrow("stopToId");
        this.stopToNameIndex = newCursor.getColumnIndexOrThrow("stopToName");
      }

      // The indexes are updated before super.swapCursor notifies the list, so any bindView this
      // triggers already reads the new positions.
      return super.swapCursor(newCursor);
    }


    // -------- STATIC CLASSES -------- //


    public static final class RecentRoutesLoader extends QueryHandler {

      public RecentRoutesLoader(ContentResolver cr) {
        super(cr);
      }
    }

    public static final class RecentRouteViewHolder {
      public final TextView fromView;
      public final TextView toView;

      public RecentRouteViewHolder(TextView fromView, TextView toView) {
        this.fromView = fromView;
        this.toView = toView;
      }
    }
  }
}
