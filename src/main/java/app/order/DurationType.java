/*
 * Parses a unit name into a constant and picks the unit's singular or plural label from string
 * resources.
 */
package app.order;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import no.lornerix.android.R;

/**
 * Enum representing the unit of a period for describing a ticket's validity duration options.
 */
public enum DurationType {
    HOURS,
    DAYS,
    MONTHS;

    private static final Logger LOGGER = LoggerFactory.getLogger(DurationType.class);

    public final static int HOURS_ID = 1;
    public final static int DAYS_ID = 2;
    public final static int MONTHS_ID = 3;

    /**
     * Matches the exact, case-sensitive constant name: "DAYS" gives DAYS, while "days" is logged
     * and gives null. A null string gives null without logging.
     */
    public static DurationType parse(String typeString) {
        if (typeString != null) {
            try {
                return DurationType.valueOf(typeString);
            } catch (IllegalArgumentException e) {
                LOGGER.warn(typeString, "Unsupported duration type: {}");
            }
        }
        return null;
    }

    public static String getLabel(DurationType durationType, boolean pluralize, Context context) {
        // A missing unit gives an empty label, so callers can concatenate the result without a
        // null check.
        if (durationType == null) {
            return "";
        } else {
            switch (durationType) {
                case HOURS:
                    return pluralize ?
                        context.getString(R.string.dlv_duration_hour_plural) :
                        context.getString(R.string.dlv_duration_hour_singular);
                case MONTHS:
                    return pluralize ?
                        context.getString(R.string.dlv_duration_month_plural) :
                        context.getString(R.string.dlv_duration_month_singular);
                // DAYS shares the default branch, so any unit not matched above gets the day
                // labels.
                case DAYS:
                default:
                    return pluralize ?
                        context.getString(R.string.dlv_duration_day_plural) :
                        context.getString(R.string.dlv_duration_day_singular);
            }
        }
    }
}
