/*
 * Backs a list of journey results and keeps a separate stop-mapping download path. getView reuses
 * or inflates a row, prints the departure and arrival times and the total travel time of one Trip
 * from journeys, and fills a strip with one view per leg, with chevrons between legs.
 * createSegmentView builds each strip element, either a tinted icon or a labelled chip.
 * StopMappingCallback reads a downloaded text listing through MappingLineParser into a
 * key-to-value map, then replaces the stored rows for one agency stop id in one content-provider
 * batch run by BatchOperationHandler.
 */
package app.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.RoutePlannerApplication;
import app.pinch.FontLoader;
import app.pelravan.TravelResultsFragment;
import app.trip.Leg;
import app.trip.Trip;
import app.trip.TripList;
import resrobot.ResultCache;
import androidx.core.content.ContextCompat;
import retrofit2.Response;
import com.google.common.io.LineProcessor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import no.ralmelin.android.activity.PelraVanActivity;
import no.lornerix.android.R;
import app.provider.ProviderUriBuilder;
import app.database.QueryHandler;
import com.google.common.io.CharStreams;
import io.reactivex.observers.DisposableObserver;

import org.joda.time.Duration;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Every row comes from journeys. While it or its trip list is null, getCount reports zero rows and
 * getItem returns null.
 */
public final class PelraVanAdapter extends BaseAdapter {
    public static final Logger LOG = LoggerFactory.getLogger(PelraVanAdapter.class);
    /**
     * Used in getView as the context for inflation, resources, colours and string lookups.
     */
    public final PelraVanActivity activity;
    public final SegmentClickListener listener;
    public final ResultCache cache;
    /**
     * The journeys model.
     */
    public TripList journeys;

    /**
     * The StopsCallback is stored in a SegmentClickListener field, so that callback type must be
     * assignable to SegmentClickListener.
     */
    public PelraVanAdapter(final PelraVanActivity activity, final TravelResultsFragment.StopsCallback listener, final ResultCache cache) {
        this.activity = activity;
        this.listener = listener;
        this.cache = cache;
    }



    /**
     * Creates a View presenting the given icon. If a label is provided, an icon+text view is returned, otherwise, only an ImageView
     * is returned.
     *
     * @return a suitable View with the icon presented
     */
    public static View createSegmentView(final int resId, final PelraVanActivity source, final String label) {
        final View view;
        // With a null label, the result is a bare ImageView whose drawable is tinted text_primary
        // with SRC_ATOP, which recolours the icon's opaque pixels and keeps its alpha shape.
        if (label == null) {
            final ImageView imageView = new ImageView(source);
            imageView.setImageResource(resId);
            imageView.getDrawable().setColorFilter(ContextCompat.getColor(source, R.color.text_primary), PorterDuff.Mode.SRC_ATOP);
            view = imageView;
        } else {
            // With a label, the result is a chip: inverted text on a rounded background, with the
            // icon drawn untinted at the start of the text.
            final androidx.appcompat.widget.AppCompatTextView segmentView = new androidx.appcompat.widget.AppCompatTextView(source, null);
            FontLoader.loadFontInto(segmentView, R.font.roboto_regular);
            segmentView.setText(label);
            segmentView.setBackgroundResource(R.drawable.rounded_rectangle_background);
            segmentView.setTextColor(ContextCompat.getColor(source, R.color.text_primary_inverted));
            // The same xsmall padding dimension, in pixels, is applied to all four sides.
            final int c = source.getResources().getDimensionPixelSize(R.dimen.padding_xsmall);
            segmentView.setPadding(c, c, c, c);
            // A 0 resource id leaves that side empty, so the icon sits only on the left, at its
            // intrinsic size.
            segmentView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            view = segmentView;
        }

        return view;
    }

    @Override
    public final Trip getItem(int position) {
        // Only the null cases are guarded. A position outside the list still throws from List.get.
        return journeys != null && journeys.getTrips() != null ? journeys.getTrips().get(position) : null;
    }

    @Override
    public final int getCount() {
        return journeys != null && journeys.getTrips() != null ? journeys.getTrips().size() : 0;
    }

    @Override
    public final long getItemId(int i) {
        // The id is the trip's hashCode widened to long, so equal trips share an id. It is 0 when
        // there is no data.
        return journeys != null && journeys.getTrips() != null ? journeys.getTrips().get(i).hashCode() : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        final PelraVanActivity source = activity;
        // A new row gets a SegmentViewHolder in its tag, and a recycled row reuses it, so
        // findViewById runs once per inflated row.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(source);
            view = inflater.inflate(R.layout.view_pelravan_listitem, parent, false);
            view.setTag(new SegmentViewHolder(view));
        } else {
            view = convertView;
        }
        final Trip journey = getItem(position);
        // A missing trip or an empty leg list throws instead of drawing a blank row.
        if (journey == null) {
            throw new IllegalStateException("no data exists for position " + position);
        }
        final List<Leg> legs = journey.getLegList();
        if (legs == null || legs.isEmpty()) {
            throw new IllegalStateException("no data exists for position " + position);
        }
        final SegmentViewHolder holder = (SegmentViewHolder) view.getTag();
        // The shown span runs from the first leg's origin to the last leg's destination, whatever
        // lies between.
        final Leg first = legs.get(0);
        final Leg last = legs.get(legs.size() - 1);
        // Date and time are joined into a threeten LocalDateTime and passed through l_2.E0 to get
        // the Joda LocalDateTime used below.
        final LocalDateTime startTime = androidx.activity.l_2.E0(org.threeten.bp.LocalDateTime.of(first.getOrigin().getDate(), first.getOrigin().getTime()));
        final LocalDateTime endTime = androidx.activity.l_2.E0(org.threeten.bp.LocalDateTime.of(last.getDestination().getDate(), last.getDestination().getTime()));

        // Prints 24-hour times, e.g. "08:05 - 09:40".
        final DateTimeFormatter timesFormat = DateTimeFormat.forPattern("HH:mm");
        holder.timeView.setText(String.format("%s - %s", timesFormat.print(startTime), timesFormat.print(endTime)));

        // Calculate and print the trip duration.
        final Duration duration = new Duration(startTime.toDateTime(), endTime.toDateTime());
        // Duration.toPeriod fills only hours and smaller fields, so a 26-hour trip prints 26 hours
        // rather than days. printZeroNever drops zero fields: 1h35m prints both parts, 45 minutes
        // prints only the minutes part, and seconds are never printed.
        final PeriodFormatter durationFormat = new PeriodFormatterBuilder().printZeroNever()
                .appendHours().appendSuffix(" " + source.getString(R.string.date_suffix_hour_plural) + " ")
                .appendMinutes().appendSuffix(" " + source.getString(R.string.date_suffix_minute_medium))
                .toFormatter();
        // atp_travel_time is used as a format string that receives the printed period text.
        String durationText = String.format(source.getString(R.string.atp_travel_time), durationFormat.print(duration.toPeriod()));
        holder.durationView.setText(durationText);

        for (int i = 0; i < legs.size(); i++) {
            final ViewGroup container = holder.segmentsContainer;

            // legs is known to be non-empty, so this always runs once. It clears the chips of a
            // recycled row before new ones are added. The addView calls that follow still request
            // a layout pass.
            if (i == 0) {
                container.removeAllViewsInLayout();
            }

            // n legs produce n leg views and n-1 chevrons, e.g. 3 legs give 5 children.
            if (i > 0) {
                // prepend a separator image between the icons
                container.addView(createSegmentView(R.drawable.ic_chevron_right_black_18dp, source, null));
            }

            final Leg leg = legs.get(i);
            final View img;
            // Walking and transfer legs are matched case-insensitively, the same test as
            // isWalkOrTransfer, and get an unlabelled walk icon.
            if (leg.getType().equalsIgnoreCase("WALK") || leg.getType().equalsIgnoreCase("TRSF")) {
                img = createSegmentView(R.drawable.ic_directions_walk_white_18dp, source, null);
            } else {
                // the first letter of the transport category selects the icon
                switch (leg.getTransportCategory().charAt(0)) {
                    // Category letters are compared case-sensitively, and an empty category string
                    // makes charAt(0) throw. This case gets the flight icon, labelled with the
                    // transport number.
                    case 'A':
                        img = createSegmentView(R.drawable.ic_flight_white_18dp, source, String.valueOf(leg.getTransportNumber()));
                        break;
                    case 'E':
                    case 'T':
                    case 'C':
                        img = createSegmentView(R.drawable.ic_local_taxi_white_18dp, source, String.valueOf(leg.getTransportNumber()));
                        break;
                    case 'U':
                    case 'S':
                    case 'J':
                        img = createSegmentView(R.drawable.ic_directions_railway_white_18dp, source, String.valueOf(leg.getTransportNumber()));
                        break;
                    case 'K':
                    case 'F':
                        img = createSegmentView(R.drawable.ic_directions_boat_white_18dp, source, String.valueOf(leg.getTransportNumber()));
                        break;
                    // This letter gets the same unlabelled walk icon as walking legs.
                    case 'G':
                        img = createSegmentView(R.drawable.ic_directions_walk_white_18dp, source, null);
                        break;
                    // Any other first letter, lowercase ones included, gets the bus icon with the
                    // transport number as its label.
                    default:
                        img = createSegmentView(R.drawable.ic_directions_bus_white_18dp, source, String.valueOf(leg.getTransportNumber()));
                        break;
                }
            }

            container.addView(img);
        }
        return view;
    }


    @SuppressWarnings("InnerClassMayBeStatic")
    public static final class StopMappingCallback extends DisposableObserver<Object> {
        public final int stopId;
        public final ContentResolver resolver;

        public StopMappingCallback(final int stopId, final ContentResolver resolver) {
            this.stopId = stopId;
            this.resolver = resolver;
        }

        @Override
        public final void onNext(final Object responseObject) {
            final Response<okhttp3.ResponseBody> response = (Response<okhttp3.ResponseBody>) responseObject;
            // An unsuccessful response or an empty body returns before anything is parsed or
            // written.
            if (!response.isSuccessful() || response.body() == null) {
                LOG.getClass();
                return;
            }

            // 3000 is only the initial capacity. The array grows if more entries arrive.
            SparseIntArray mapping = new SparseIntArray(3000);

            try {
                // The body is decoded as UTF-8 and read line by line.
                final InputStreamReader reader = new InputStreamReader(response.body().byteStream(), Charsets.UTF_8);
                // Each matching line adds one entry to the mapping. If reading fails part way,
                // nothing is written below.
                CharStreams.readLines(reader, new MappingLineParser(mapping));
                reader.close();
                LOG.getClass();
            } catch (IOException e) {
                LOG.getClass();
                return;
            }

            final BatchOperationHandler queryHandler = new BatchOperationHandler(resolver);

            RoutePlannerApplication.instance.initModules();
            // Only distinct keys are counted. A repeated key overwrites its earlier value, so
            // duplicate lines collapse into one row.
            final int count = mapping.size();
            // Room for the single delete plus one insert per mapping entry.
            ArrayList<ContentProviderOperation> operationList = new ArrayList<>(count + 1);
            RoutePlannerApplication.instance.initModules();
            // The delete of every row for this agencyID comes first, and the batch applies its
            // operations in order, so the download replaces the stored mapping instead of adding
            // to it.
            operationList.add(ContentProviderOperation.newDelete(ProviderUriBuilder.buildResRobotStopMappingUri("no.lornerix.android.provider"))
                    .withSelection("agencyID=?", new String[]{String.valueOf(stopId)}).build());

            // One ContentValues is refilled each pass, and each put overwrites the same three
            // keys. For the line "7,123,456" the key is 456 and the value is 123, giving
            // resRobotID 123 and mappedID 456.
            ContentValues values = new ContentValues(3);
            for (int i = 0; i < count; ++ i) {
                values.put("agencyID", stopId);
                values.put("resRobotID", mapping.valueAt(i));
                values.put("mappedID", mapping.keyAt(i));
                RoutePlannerApplication.instance.initModules();
                operationList.add(ContentProviderOperation.newInsert(ProviderUriBuilder.buildResRobotStopMappingUri("no.lornerix.android.provider")).withValues(values).build());
            }

            // Token 0 is passed back to onBatchComplete with the results.
            queryHandler.startBatch(0, "no.lornerix.android.provider", operationList);
        }

        @Override
        public final void onError(final Throwable error) {
            LOG.getClass();
        }

        @Override
        public final void onComplete() {
        }
    }

    public static final class BatchOperationHandler extends QueryHandler {
        public BatchOperationHandler(final ContentResolver cr) {
            super(cr);
        }

        @Override
        public final void onBatchComplete(final int token, final ContentProviderResult[] results) {
            // results[0] belongs to the delete operation added first, so its count is the number
            // of old rows removed.
            if (results != null && results.length > 0) {
                final Integer count = results[0].count;
                LOG.getClass();
            }
        }
    }

    /**
     * Uses the same case-insensitive test getView applies to each leg.
     */
    public static boolean isWalkOrTransfer(final Leg segment) {
        return segment.getType().equalsIgnoreCase("WALK")
                || segment.getType().equalsIgnoreCase("TRSF");
    }

    public static final class MappingLineParser implements LineProcessor<Object> {
        /**
         * A line matches only if it is exactly three comma-separated runs of digits. The first
         * field is ignored, and headers, spaces or signs make a line be skipped.
         */
        public static final Pattern LINE_PATTERN = Pattern.compile("^\\d+,(\\d+),(\\d+)$");

        public final SparseIntArray mapping;
        public int count = 0;

        public MappingLineParser(final SparseIntArray mapping) {
            this.mapping = mapping;
        }

        @Override
        public final boolean processLine(String line) {
            final Matcher lineMatcher = LINE_PATTERN.matcher(line);
            if (lineMatcher.matches()) {
                // The third field becomes the key and the second the value. A field beyond int
                // range makes parseInt throw NumberFormatException, which is not an IOException.
                final int stopId = Integer.parseInt(lineMatcher.group(2));
                final int localId = Integer.parseInt(lineMatcher.group(1));
                mapping.put(stopId, localId);
                ++ count;
            }
            // Returning true keeps reading to the end of the stream.
            return true;
        }

        @Override
        public final Object getResult() {
            // Counts matched lines, duplicates included, so it can exceed mapping.size().
            return count;
        }
    }

    public interface SegmentClickListener {
    }

    public static final class SegmentViewHolder {
        /**
         * The casts below require the row layout to use these view types for these ids.
         */
        public final TextView timeView;
        public final TextView durationView;
        public final LinearLayout segmentsContainer;

        public SegmentViewHolder(final View view) {
            timeView = (TextView) view.findViewById(R.id.vtl_time);
            durationView = (TextView) view.findViewById(R.id.vtl_duration);
            segmentsContainer = (LinearLayout) view.findViewById(R.id.vtl_segments);
        }
    }
}
