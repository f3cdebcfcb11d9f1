/*
 * Sets a from/to description as HTML text built from string-format resources. Each public method
 * draws the names from a different source: a route segment, four loose names, or a TravelRoute.
 * Each returns true only when it set new text, and otherwise leaves the old text in place. Every
 * result passes through setDynamicDescription, which flattens line breaks in right-to-left
 * layouts.
 */
package no.ralmelin.android.gui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.ErrorLogger;
import app.model.StopRef;
import app.model.TravelRoute;
import app.order.RouteSegment;
import app.pinch.FontLoader;
import app.pinch.HtmlUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import no.lornerix.android.R;

import androidx.core.view.ViewCompat;

public final class DynamicDescriptionView extends AppCompatTextView {
    public static final Logger LOG = LoggerFactory.getLogger(DynamicDescriptionView.class);

    public int shortFormatRes;
    public int longFormatRes;

    public DynamicDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        FontLoader.loadFontInto(this, R.font.roboto_light);
        this.shortFormatRes = R.string.view_dynamic_description_short;
        this.longFormatRes = R.string.view_dynamic_description_long;
    }

    private void setDynamicDescription(CharSequence text) {
        if (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
            // In right-to-left layout each newline becomes a space and each carriage return is
            // dropped. Example: "A\r\nB" becomes "A B".
            setText(TextUtils.replace(text, new String[]{"\n", "\r"}, new CharSequence[]{" ", ""}));
        } else {
            setText(text);
        }
    }

    public final boolean bindDescription(RouteSegment segment) {
        String fromStopName;
        String toStopName;
        String fromZoneName;
        String toZoneName;

        if (segment == null) {
            return false;
        }

        // Null names become empty strings, so the checks below only need isEmpty.
        fromStopName = segment.stopNameFrom;
        if (fromStopName == null) {
            fromStopName = "";
        }
        toStopName = segment.stopNameTo;
        if (toStopName == null) {
            toStopName = "";
        }
        fromZoneName = segment.zoneNameFrom;
        if (fromZoneName == null) {
            fromZoneName = "";
        }
        toZoneName = segment.zoneNameTo;
        if (toZoneName == null) {
            toZoneName = "";
        }
        // Both stop names select the long format. Each zone argument is built by
        // ErrorLogger.concat3 from " (", the zone name and ")", and this happens even when a zone
        // is empty.
        if (!fromStopName.isEmpty() && !toStopName.isEmpty()) {
            setDynamicDescription(
                    HtmlUtils.fromHtmlCompat(
                            getContext().getString(this.longFormatRes,
                                    fromStopName, ErrorLogger.concat3(" (", fromZoneName, ")"), toStopName, ErrorLogger.concat3(" (", toZoneName, ")")
                            )
                    )
            );
            return true;
        }
        // Without both stop names the zones fill the short format, and missing either zone returns
        // false. Example: with no stops and zones "1" and "2", the short format gets 1 and 2.
        if (fromZoneName.isEmpty() || toZoneName.isEmpty()) {
            return false;
        }
        setDynamicDescription(HtmlUtils.fromHtmlCompat(getContext().getString(this.shortFormatRes, fromZoneName, toZoneName)));
        return true;
    }

    public final boolean applyNames(String fromName1, String fromName2, String toName1, String toName2) {
        // Falls back to the second pair, or keeps the first name with toName2 when only that is usable
        if (fromName1 == null || fromName1.isEmpty() || fromName2 == null || fromName2.isEmpty()) {
            if (toName1 != null && !toName1.isEmpty() && toName2 != null && !toName2.isEmpty()) {
                fromName1 = toName1;
                fromName2 = toName2;
            } else if (fromName1 == null || fromName1.isEmpty() || toName2 == null || toName2.isEmpty()) {
                fromName1 = null;
                fromName2 = null;
            } else {
                fromName2 = toName2;
            }
        }

        // After the fallback, fromName1 is non-null only when a usable pair was found, and then
        // fromName2 is usable too. Example: ("A", null, null, "B") shows A and B.
        if (fromName1 != null) {
            setDynamicDescription(HtmlUtils.fromHtmlCompat(getContext().getString(shortFormatRes, fromName1, fromName2)));
            return true;
        }
        return false;
    }

    public final boolean applyNameSources(TravelRoute route) {
        StopRef fromStopRef;
        StopRef toStopRef;
        String fromName = null;
        String toName = null;

        if (route == null) {
            return false;
        }

        // Each end prefers its stop over its zone. An end with neither returns false, and the from
        // end is checked before the to end is read.
        fromStopRef = route.getFromStop();
        StopRef fromZoneRef = route.getFromZone();

        if (fromStopRef != null) {
            fromName = fromStopRef.getName();
        } else if (fromZoneRef != null) {
            fromName = fromZoneRef.getName();
        } else {
            return false;
        }

        toStopRef = route.getToStop();
        StopRef toZoneRef = route.getToZone();

        if (toStopRef != null) {
            toName = toStopRef.getName();
        } else if (toZoneRef != null) {
            toName = toZoneRef.getName();
        } else {
            return false;
        }

        boolean result = false;

        // A null name from either chosen ref leaves the text unchanged and returns false.
        if (fromName != null && toName != null) {
            setDynamicDescription(HtmlUtils.fromHtmlCompat(getContext().getString(shortFormatRes, fromName, toName)));
            result = true;
        }

        return result;
    }
}
