/*
 * Feeds a home-screen widget list with upcoming departures for one saved favourite, which is
 * either a station group or a single station, read from the launching intent. On each
 * onDataSetChanged it checks that the favourite is still saved, fetches departures through
 * DataManager and rebuilds _items. The rebuilt list is flat: departures, date-header strings and
 * an optional null marker. It also queues a broadcast to FavouriteStopWidget describing the
 * outcome. getCount and getViewAt then turn _items into RemoteViews, each carrying a fill-in
 * intent with the favourite. Queued intents go out as ordered broadcasts, and each broadcast's
 * result receiver sends the next queued one.
 */
package no.priteria.routeplanner.common.provider;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import androidx.core.content.res.ResourcesCompat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.data.DataException;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.util.ImageLoader;
import no.priteria.routeplanner.common.util.InternetConnectionUtil;
import no.priteria.routeplanner.model.Departure;
import no.priteria.routeplanner.model.DepartureResult;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;

public class FavouriteStopServiceFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    private Serializable favourite;
    /**
     * Holds Departure rows, String date headers and null markers; getViewAt picks a layout by the
     * element's type.
     */
    private List<Object> _items = new ArrayList();
    private final ImageLoader loader;
    /**
     * Reference time, taken from the result's last-updated time. It decides whether the first
     * departure falls on the same day and is the base for minutes-until-departure.
     */
    private Date _lastUpdated = new Date();
    private Queue<Intent> _intentsToBroadcastQueue = new LinkedList();
    private int widgetId;
    /**
     * Called when an ordered broadcast has gone through all receivers; it sends the next queued
     * intent, if any.
     */
    private BroadcastReceiver _broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcastNext();
        }
    };

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Four layouts: departure row, date header, no departures found, and no departures for the
        // current date.
        return 4;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    public FavouriteStopServiceFactory(Context context2, Intent intent) {
        this.context = context2;
        // The intent must carry a bundle extra "Favourite", or this line throws
        // NullPointerException; a missing widget id defaults to 0.
        this.favourite = intent.getBundleExtra("Favourite").getSerializable("FavouriteObj");
        this.widgetId = intent.getIntExtra("appWidgetId", 0);
        this.loader = ImageLoader.getInstance(context2);
    }

    private void broadcastNext() {
        // poll removes the head, so each queued intent is sent once; an empty queue ends the chain
        // until onDataSetChanged adds another.
        if (!this._intentsToBroadcastQueue.isEmpty()) {
            this.context.sendOrderedBroadcast(this._intentsToBroadcastQueue.poll(), null, this._broadcastReceiver, null, -1, null, null);
        }
    }

    private RemoteViews getDateHeaderView(String str) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.list_date_section);
        int i = R.id.time_date;
        remoteViews.setTextViewText(i, str);
        setJumpToDeparturesClickListener(remoteViews, i);
        return remoteViews;
    }

    @Override
    public RemoteViews getViewAt(int i) {
        // An index past the end shows the no-departures-found row. This includes index 0 when
        // _items is empty, because getCount then reports 1.
        if (this._items.size() <= i) {
            return getNoDeparturesFoundView();
        }
        if (this._items.get(i) instanceof Departure) {
            return getDepartureView((Departure) this._items.get(i));
        }
        if (this._items.get(i) instanceof String) {
            return getDateHeaderView((String) this._items.get(i));
        }
        // Anything else, in practice the null marker from setupItems, shows the
        // no-departures-for-the-current-date row.
        return getNoDeparturesForCurrentDateView();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, so the placeholder from getViewAt is shown.
        if (this._items.isEmpty()) {
            return 1;
        }
        return this._items.size();
    }

    @Override
    public void onDataSetChanged() {
        DepartureResult departureResult;
        DataManager instance = DataManager.getInstance();
        Intent intent = new Intent(this.context, FavouriteStopWidget.class);
        Serializable serializable = this.favourite;
        DepartureResult departureResult2 = null;
        // A favourite that is no longer saved is set to null here. Later refreshes then skip
        // fetching, and the widget is told with FAVOURITE_REMOVED.
        if (serializable == null || !instance.isFavourite(this.context, serializable)) {
            this.favourite = null;
            intent.setAction("no.priteria.routeplanner.common.provider.FAVOURITE_REMOVED");
            intent.putExtra("appWidgetId", this.widgetId);
        } else {
            try {
                Serializable serializable2 = this.favourite;
                // Station groups are queried by name with an empty line list; single stations are
                // queried by id with their selected lines.
                if (serializable2 instanceof StationGroup) {
                    departureResult = instance.getDepartures(((StationGroup) serializable2).getName(), new Date(), new ArrayList(), true);
                } else {
                    Station station = (Station) serializable2;
                    departureResult = instance.getDepartures(station.getId(), new Date(), station.getSelectedLines(), true);
                }
                departureResult2 = departureResult;
            } catch (DataException e) {
                Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
            }
            if (departureResult2 != null) {
                intent.setAction("no.priteria.routeplanner.common.provider.FAVOURITE_DEPARTURES_FETCHED");
                intent.putExtra("HasDepartures", true);
                intent.putExtra("LastUpdated", new Date());
                intent.putExtra("appWidgetId", this.widgetId);
            } else {
                intent.setAction("no.priteria.routeplanner.common.provider.FAVOURITE_DEPARTURES_FETCH_ERROR");
                intent.putExtra("appWidgetId", this.widgetId);
                // The error text depends on connectivity: a no-internet message when offline,
                // otherwise the generic departures data error.
                intent.putExtra("FetchError", InternetConnectionUtil.isConnected(this.context) ? this.context.getString(R.string.error_data_exception_departures) : this.context.getString(R.string.widget_no_internet_access));
            }
        }
        // A null result, from either a removed favourite or a failed fetch, clears the items, so
        // getCount falls back to one placeholder row.
        if (departureResult2 != null) {
            this._lastUpdated = departureResult2.getLastUpdated();
            setupItems(departureResult2.getDepartures());
        } else {
            this._items.clear();
        }
        // Queue first, then try to send, so intents reach the widget in the order refreshes
        // produced them.
        this._intentsToBroadcastQueue.add(intent);
        broadcastNext();
    }

    /**
     * Day grouping uses the real-time departure time when present, but the header text formats the
     * scheduled date. If the first departure is on the same day-of-month as _lastUpdated, i starts
     * at that day, so today's departures get no header. Otherwise a null marker goes first and i =
     * -1 forces a header. Example: last updated on the 5th, departures on the 6th, 6th and 7th
     * give [null, header, d, d, header, d].
     */
    private void setupItems(List<Departure> list) {
        int i;
        this._items.clear();
        if (!list.isEmpty()) {
            int dayOfMonth = getDayOfMonth(getMostPreciseDepartureTimeFor(list.get(0)));
            if (dayOfMonth != getDayOfMonth(this._lastUpdated)) {
                // A null item is shown as the "no departures for the current date" view
                this._items.add(null);
                i = -1;
            } else {
                i = dayOfMonth;
            }
            for (Departure next : list) {
                int dayOfMonth2 = getDayOfMonth(getMostPreciseDepartureTimeFor(next));
                if (dayOfMonth2 != i) {
                    this._items.add(getFormattedDateForListSeparator(next.getDepartureDate()));
                }
                this._items.add(next);
                i = dayOfMonth2;
            }
        }
    }

    private RemoteViews getNoDeparturesForCurrentDateView() {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.view_no_departures);
        remoteViews.setInt(R.id.view_no_departures, "setBackgroundColor", ContextCompat.getColor(this.context, R.color.table_background_color));
        int i = R.id.no_departure_text;
        remoteViews.setTextColor(i, ResourcesCompat.getColor(this.context.getResources(), R.color.white, null));
        setJumpToDeparturesClickListener(remoteViews, i);
        return remoteViews;
    }

    private RemoteViews getDepartureView(Departure departure) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.view_widget_departure);
        SpannableString spannableString = new SpannableString(departure.getRoute() + " " + departure.getDestination());
        // The route text gets line background and text colours, and the rest (the space plus the
        // destination) gets the destination colour. Cancelled departures are struck through
        // entirely.
        spannableString.setSpan(new BackgroundColorSpan(this.context.getResources().getColor(R.color.line_background)), 0, departure.getRoute().length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.departure_line_text)), 0, departure.getRoute().length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.departure_destination_text)), departure.getRoute().length(), spannableString.length(), 0);
        if (departure.isCancelled()) {
            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), 0);
        }
        remoteViews.setTextViewText(R.id.text_route_destination, spannableString);
        // A cancellation, congestion or any deviation shows the warning icon; failing those, any
        // note shows the info icon; otherwise the icon is hidden. Visibility 0 is VISIBLE and 8 is
        // GONE.
        if (departure.isCancelled() || departure.isIncongestion() || !(departure.getDeviations().isEmpty() && departure.getFromDeviations().isEmpty())) {
            int i = R.id.image_deviation_note;
            remoteViews.setImageViewResource(i, R.drawable.ic_warning);
            remoteViews.setViewVisibility(i, 0);
        } else if (departure.getNotes().isEmpty() && departure.getFromNotes().isEmpty()) {
            remoteViews.setViewVisibility(R.id.image_deviation_note, 8);
        } else {
            int i2 = R.id.image_deviation_note;
            remoteViews.setImageViewResource(i2, R.drawable.info);
            remoteViews.setViewVisibility(i2, 0);
        }
        SpannableString spannableString2 = new SpannableString(getDepartureTime(departure, this._lastUpdated));
        if (departure.isCancelled()) {
            spannableString2.setSpan(new StrikethroughSpan(), 0, spannableString2.length(), 0);
        }
        int i3 = R.id.text_departure_time;
        remoteViews.setTextViewText(i3, spannableString2);
        // The time is drawn in the monitored colour only when a real-time departure exists, and in
        // white for a scheduled-only time.
        remoteViews.setTextColor(i3, ResourcesCompat.getColor(this.context.getResources(), departure.getRealTimeDepartureDate() == null ? R.color.white : R.color.monitored, null));
        // The first call has no callback and is used only if it returns a bitmap at once.
        // Otherwise a second call's callback sets the bitmap on this RemoteViews and asks the
        // widget manager to refresh the list data.
        Bitmap image = this.loader.getImage(this.context, departure.getIconUrl(), false, true, departure.isMonitored(), null);
        if (image != null) {
            remoteViews.setImageViewBitmap(R.id.image_transportation_type, image);
        } else {
            final RemoteViews remoteViews2 = remoteViews;
            this.loader.getImage(this.context, departure.getIconUrl(), false, true, departure.isMonitored(), new ImageLoader.LoadImageCallback() {
                @Override
                public void imageLoaded(Bitmap bitmap, boolean z) {
                    remoteViews2.setImageViewBitmap(R.id.image_transportation_type, bitmap);
                    AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(widgetId, R.id.widget_departure_list);
                }
            });
        }
        setJumpToDeparturesClickListener(remoteViews, R.id.view_widget_departure);
        return remoteViews;
    }

    private RemoteViews getNoDeparturesFoundView() {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.view_widget_nodeparture);
        setJumpToDeparturesClickListener(remoteViews, R.id.text_route_destination);
        return remoteViews;
    }

    /**
     * The fill-in intent is combined with the collection's pending-intent template on click.
     */
    private void setJumpToDeparturesClickListener(RemoteViews remoteViews, int i) {
        Bundle bundle = new Bundle();
        Serializable serializable = this.favourite;
        // A StationGroup goes under "stationGroup"; anything else goes under "station", including
        // a null favourite after removal.
        if (serializable instanceof StationGroup) {
            bundle.putSerializable("stationGroup", serializable);
        } else {
            bundle.putSerializable("station", serializable);
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        remoteViews.setOnClickFillInIntent(i, intent);
    }

    private Date getMostPreciseDepartureTimeFor(Departure departure) {
        return departure.getRealTimeDepartureDate() != null ? departure.getRealTimeDepartureDate() : departure.getDepartureDate();
    }

    private String getFormattedDateForListSeparator(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(this.context.getString(R.string.date_format), Locale.getDefault());
        // A null date falls back to the current time.
        if (date != null) {
            return simpleDateFormat.format(date);
        }
        return simpleDateFormat.format(new Date());
    }

    private int getDayOfMonth(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Field 5 is Calendar.DAY_OF_MONTH; months and years are not compared.
        return instance.get(5);
    }

    private String getFormattedTime(Date date) {
        return new SimpleDateFormat(this.context.getString(R.string.time_format), Locale.getDefault()).format(date);
    }

    private String getDepartureTime(Departure departure, Date date) {
        Date realTimeDepartureDate = departure.getRealTimeDepartureDate();
        if (realTimeDepartureDate == null) {
            realTimeDepartureDate = departure.getDepartureDate();
        }
        String str = null;
        // The int cast applies to the millisecond difference before dividing by 1000. Up to 45
        // seconds, including negative values for departures already passed, gives "now". From 46
        // to 544 seconds gives (time - 45) / 60 + 1 minutes: 46 gives 1, 200 gives 3 and 544 gives
        // 9. At 545 or more, str stays null and the clock time is shown.
        int time = (int) (realTimeDepartureDate.getTime() - date.getTime()) / 1000;
        if (time < 545) {
            if (time <= 45) {
                str = this.context.getString(R.string.now);
            } else {
                str = this.context.getString(R.string.trip_selector_heading_min_without_time, Integer.valueOf((time - 45) / 60 + 1));
            }
        }
        return str == null ? getFormattedTime(realTimeDepartureDate) : str;
    }
}
