/*
 * Produces map marker bitmaps from icons fetched over the network. Trip change markers put a
 * circle-bordered transport icon next to the time, line and stop name; stop markers are drawn with
 * the Maps utility IconGenerator. Both paths start a FetchBitmapTask and hand the finished bitmap
 * to an IconLoaderCallback from the task's completion handler, so results arrive asynchronously.
 * One shared instance holds the base URL and a cache of stop icons; trip change markers are
 * rebuilt on every call.
 */
package no.priteria.routeplanner.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.maps.android.ui.IconGenerator;

import androidx.core.content.res.ResourcesCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.common.task.FetchBitmapTask;
import no.priteria.routeplanner.common.task.SimpleTaskCallback;
import no.priteria.routeplanner.model.TripPoint;

public class MapIconBuilder {

    /**
     * Read once by the field initializer when the shared instance is created, so later stop icon
     * URLs use that value.
     */
    private String baseUrl = DataManager.getInstance().getBaseUrl();
    private static MapIconBuilder instance;
    /**
     * Keyed by icon url plus an optional "_highlighted" suffix, so "bus.png" and
     * "bus.png_highlighted" are cached separately.
     */
    private Map<String, Bitmap> iconCache = new HashMap<>();

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static MapIconBuilder getInstance(final Context context) {
        if (instance == null) {
            instance = new MapIconBuilder();
        }
        return instance;
    }

    public void buildTripChangeIcon(final Context context, final TripPoint tripPoint, final IconLoaderCallback callback) {
        buildTripChangeIcon(context, tripPoint.getLineNo(), tripPoint.getPointName(), tripPoint.getDepartureDate(), tripPoint.getInverseIconUrl(), callback);
    }

    /**
     * Inflates the marker layout and sets the time at once. The icon fetch then finishes the work:
     * on completion it adds the bordered icon, line and stop name, lays the view out, renders it
     * to a bitmap and passes that bitmap to the callback.
     */
    public void buildTripChangeIcon(final Context context, final String line, final String pointName, final Date scheduledTime, final String iconUrl, final IconLoaderCallback callback) {
        final View markerLayout = View.inflate(context, R.layout.view_tripmap_marker, null);
        final TextView eta = markerLayout.findViewById(R.id.departure_time);
        final ImageView imageView = markerLayout.findViewById(R.id.transport_icon);
        final TextView lineName = markerLayout.findViewById(R.id.line_name);
        final TextView stopName = markerLayout.findViewById(R.id.stop_name);

        final Resources resources = context.getResources();
        // Converts dp to pixels with the display density and truncates by the int cast; at density
        // 2.0 the marker is 600 by 120 px.
        final int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics()));
        final int width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, resources.getDisplayMetrics()));

        eta.setText(getFormattedTime(context, scheduledTime));
        final SimpleTaskCallback<Bitmap> iconTaskCallback = new SimpleTaskCallback<Bitmap>() {
            @Override
            public void onComplete(Bitmap bitmap) {
                Bitmap bitmap1 = getCircleBorderBitmap(bitmap, false, context);
                imageView.setImageBitmap(bitmap1);
                lineName.setText(line);
                stopName.setText(pointName);

                // This layout must come before getViewBitmap, which takes the bitmap size from the
                // view's current width and height. Without it both are 0, and Bitmap.createBitmap
                // rejects zero dimensions.
                markerLayout.layout(0, 0, width, height);
                Bitmap bitmap2 = getViewBitmap(markerLayout);
                callback.iconLoaded(bitmap2);
            }

            @Override
            public void onError() {
            }
        };
        new FetchBitmapTask(iconTaskCallback).execute(iconUrl);
    }

    /**
     * Measures with UNSPECIFIED and lays the view out at its measured size so its children are
     * positioned. The bitmap keeps the width and height the view had before this call.
     */
    private Bitmap getViewBitmap(final View view) {
        final int width = view.getWidth();
        final int height = view.getHeight();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        final Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Adds a third of the icon width as border. For a 48 px icon the border is 16, the result is
     * 64 by 64, the icon is copied unscaled at offset 8, and the circle is centred at 32,32 with
     * radius 30.
     */
    private Bitmap getCircleBorderBitmap(final Bitmap bitmap, final boolean isHighlighted, Context context) {
        final int borderSize = bitmap.getWidth() / 3;
        final Bitmap bitmapWithBorder = Bitmap.createBitmap(bitmap.getWidth() + borderSize,
                bitmap.getHeight() + borderSize, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmapWithBorder);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Rect rectF = new Rect(borderSize/2, borderSize/2, bitmap.getWidth()+ borderSize/2, bitmap.getHeight() + borderSize/2);
        int halfWidth = bitmapWithBorder.getWidth() / 2;
        int halfHeight = bitmapWithBorder.getHeight() / 2;
        float radius = ((float) halfWidth) - 2;

        // Highlighted icons get a 5 px stroke in the monitored color, others a 3 px white one. The
        // only caller here passes false.
        if(isHighlighted){
            paint.setStrokeWidth(5);
            paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.monitored, null));
        }else {
            paint.setStrokeWidth(3);
            paint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // Fills the new bitmap with fully transparent pixels so only the circle and icon are
        // visible.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(halfWidth, halfHeight, radius, paint);
        canvas.drawBitmap(bitmap,
                rect,
                rectF, paint);

        return bitmapWithBorder;
    }

    /**
     * Formats with the pattern from the time_format string resource in the default locale; a null
     * time shows the current time.
     */
    private String getFormattedTime(Context context, Date scheduledTime) {
        final String timeFormat = context.getString(R.string.time_format);
        final DateFormat dateFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());

        if (scheduledTime != null) {
            return dateFormat.format(scheduledTime);
        } else {
            return dateFormat.format(new Date());
        }


    }

    /**
     * A cache hit answers the callback immediately on the calling thread. A miss colors an
     * IconGenerator by highlight state, fetches the inverted icon and builds the marker when the
     * fetch completes.
     */
    public void getStopIcon(Context context, String url, boolean highlighted, final IconLoaderCallback iconLoaderCallback) {
        final String key = new StringBuilder(url).append(highlighted ? "_highlighted" : "").toString();
        if (iconCache.containsKey(key)) {
            iconLoaderCallback.iconLoaded(iconCache.get(key));
        } else {
            final IconGenerator iconGenerator = new IconGenerator(context);
            if (highlighted) {
                iconGenerator.setColor(ResourcesCompat.getColor(context.getResources(), R.color.map_marker_highlight_border, null));
            } else {
                iconGenerator.setColor(ResourcesCompat.getColor(context.getResources(), R.color.dark_grey, null));
            }
            final SimpleTaskCallback<Bitmap> iconTaskCallback = new SimpleTaskCallback<Bitmap>() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    final ImageView iconView = new ImageView(context);
                    iconView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.dark_grey, null));
                    iconView.setImageBitmap(bitmap);
                    iconGenerator.setContentView(iconView);
                    iconGenerator.setContentPadding(10, 5, 10, 5);
                    final Bitmap iconBitmap = iconGenerator.makeIcon();
                    // If two requests for the same key were in flight, only the first finished
                    // bitmap is stored, but each request's callback still gets its own bitmap.
                    if (!iconCache.containsKey(key)) {
                        iconCache.put(key, iconBitmap);
                    }
                    iconLoaderCallback.iconLoaded(iconBitmap);
                }

                @Override
                public void onError() {

                }
            };
            // Joins base URL, inverted icon path and the given url with no separators added, so
            // any slashes must already be in the parts.
            final String iconUrl = new StringBuilder(baseUrl)
                    .append(context.getString(R.string.path_icons_inverted))
                    .append(url).toString();
            new FetchBitmapTask(iconTaskCallback).execute(iconUrl);
        }
    }

    /**
     * Receives a finished marker bitmap; it is called only on success.
     */
    public interface IconLoaderCallback {
        void iconLoaded(Bitmap bitmap);
    }
}
