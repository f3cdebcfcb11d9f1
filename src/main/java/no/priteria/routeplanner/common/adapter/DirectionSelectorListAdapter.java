/*
 * Lists stations in a direction-selection list, filling each row with a station mark (or the row's
 * 1-based position), the station name and its comma-joined lines, and tinting the row whose
 * station equals the one given at construction. ArrayAdapter inflates or recycles each row in
 * getView, and this adapter then fills in the row's views. BorderSpan is a replacement span that
 * draws its text inside a rounded outline one padding unit wider on each side.
 */
package no.priteria.routeplanner.common.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.model.Station;

public class DirectionSelectorListAdapter extends ArrayAdapter<Station> {
    /**
     * Compared with equals against each row's station; it is set only in the constructor, so
     * changing the highlight needs a new adapter.
     */
    private Station selectedStation;


    /**
     * The second and third arguments go to ArrayAdapter as the row layout resource and the id of
     * the TextView it fills with each item's toString().
     */
    public DirectionSelectorListAdapter(Context context, int emptyView, int directionsListView, List<Station> objects, Station selectedStation) {
        super(context, emptyView, directionsListView, objects);
        this.selectedStation = selectedStation;
    }

    public class BorderSpan extends ReplacementSpan {

        private final int padding = 1;

        private BorderSpan() {
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt maxFontMetrics) {
            // Reserves the measured text width plus padding on both sides, truncated to int; e.g.
            // text measuring 20.6 px gives 22.
            return (int) (paint.measureText(text.subSequence(start, end).toString()) + padding +  padding);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float paintX, int paintYTop, int paintYBaseLine, int paintYBottom, Paint paint) {
            float width = paint.measureText(text.subSequence(start, end).toString());
            // Switches the shared Paint to outline-only drawing so the rectangle is not filled
            // over the text.
            paint.setStyle(Paint.Style.STROKE);
            // The box runs from paintX to paintX plus the text width plus both paddings, matching
            // getSize, and spans the full line from top to bottom.
            RectF rect = new RectF(paintX, paintYTop, width + paintX + 2 * padding, paintYBottom);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.black));
            canvas.drawRoundRect(rect, 1, 1, paint);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.black));
            // The text is shifted right by 1 px, the same as padding, so it sits inside the left
            // border.
            canvas.drawText(text, start, end, paintX + 1, paintYBaseLine, paint);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        Station station = getItem(position);
        if (station != null) {
            TextView stationNb = (TextView) view.findViewById(R.id.direction_selector_station_number);
            TextView stationTitle = (TextView) view.findViewById(R.id.direction_selector_station_title);
            TextView stationLines = (TextView) view.findViewById(R.id.direction_selector_station_lines);


            // A null or empty mark falls back to the row number; e.g. position 2 with no mark
            // shows "3".
            String stationNumber = (station.getStationMark() == null || station.getStationMark().isEmpty()) ? Integer.toString(position + 1) : station.getStationMark();

            final SpannableString stationSpannable = new SpannableString(stationNumber);
            BorderSpan border = new BorderSpan();
            // The span covers the whole string, so the border wraps every character of the number.
            stationSpannable.setSpan(border, 0, stationNumber.length(), 0);

            stationNb.setText(stationNumber);
            stationTitle.setText(station.getName());
            stationLines.setText(TextUtils.join(", ", station.getLines()));
            // Only the selected station gets a background color; other rows have their
            // background cleared, since views are recycled.
            if(station.equals(selectedStation)) {
                view.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), R.color.line_selector_background, null));
            } else {
                view.setBackgroundResource(0);
            }
        }

        return view;
    }

}
