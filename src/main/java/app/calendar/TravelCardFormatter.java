/*
 * Turns travel card products from the sales model into display text and filled-in
 * TravelCardProductView cards. buildCardView is the entry point: it picks a purse or period branch
 * and, for period products, works out a ValidityStatus first, because that status decides whether
 * duration, flexible start and the expired text are shown. It uses formatValidity for timestamps
 * and describeZones for zone text; describeZones builds that text from zoneLabel and joinRange.
 * The two DateFormat constants are static and shared by every call.
 */
package app.calendar;

import android.view.View;

import app.model.ProductCode;
import app.order.DurationType;
import app.ticket.TravelCardProductView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import no.ralmelin.android.activity.TravelCardActivity;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardProduct;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardProduct.PeriodProduct;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardProduct.PurseProduct;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardProduct.TravelCardProductCategory;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardProduct.TravelCardGeography;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardProduct.TravelCardGeography.TravelCardZone;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardProduct.TravelCardGeography.TravelCardZoneInterval;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardProduct.TravelCardGeography.ZonePairGeography;
import no.ralmelin.android.network2.sales.model.travelcard.TravelCardProduct.TravelCardGeography.ZoneIntervalListGeography;
import no.ralmelin.android.utils.TrustedTime;
import no.lornerix.android.R;

import org.joda.time.DateTime;

public final class TravelCardFormatter {
    public static final Logger LOG = LoggerFactory.getLogger(TravelCardFormatter.class);
    /**
     * The arguments are DateFormat.MEDIUM for the date and DateFormat.SHORT for the time, in the
     * default locale.
     */
    public static final DateFormat DATE_TIME_FORMAT = DateFormat.getDateTimeInstance(2, 3);
    public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance();

    public static String formatValidity(DateTime dateTime) {
        // A time of 23:59 is taken as the end of a whole day, so only the date is shown; 14:30 on
        // the same day would show date and time.
        if (dateTime.getHourOfDay() == 23 && dateTime.getMinuteOfHour() == 59) {
            return DATE_FORMAT.format(dateTime.toDate());
        }
        return DATE_TIME_FORMAT.format(dateTime.toDate());
    }

    /**
     * Returns null for a geography that is neither of the two handled kinds, and null for a zone
     * pair with no usable ends. For an interval list it returns an empty string when no interval
     * has a usable end.
     */
    public static String describeZones(TravelCardGeography travelCardGeography) {
        String joinRange;
        if (travelCardGeography instanceof ZoneIntervalListGeography) {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (TravelCardZoneInterval travelCardZoneInterval : ((ZoneIntervalListGeography) travelCardGeography).getZoneIntervalList()) {
                TravelCardZone startZone = travelCardZoneInterval.getStartZone();
                TravelCardZone endZone = travelCardZoneInterval.getEndZone();
                String joinRange2 = joinRange(zoneLabel(startZone), zoneLabel(endZone));
                // Intervals whose ends both give null are skipped, and no separator is written for
                // them, so intervals [1-3] and [5-5] give "1 - 3, 5".
                if (joinRange2 != null) {
                    if (!first) {
                        sb.append(", ");
                    }
                    first = false;
                    sb.append(joinRange2);
                }
            }
            return sb.toString();
        } else if (!(travelCardGeography instanceof ZonePairGeography)) {
            return null;
        } else {
            ZonePairGeography zonePairGeography = (ZonePairGeography) travelCardGeography;
            TravelCardZone startZone2 = zonePairGeography.getStartZone();
            TravelCardZone endZone2 = zonePairGeography.getEndZone();
            joinRange = joinRange(zoneLabel(startZone2), zoneLabel(endZone2));
        }
        return joinRange;
    }

    /**
     * Falls back to the numeric zone id as text when the zone has no name.
     */
    public static String zoneLabel(TravelCardZone travelCardZone) {
        if (travelCardZone == null) {
            return null;
        }
        return travelCardZone.getZoneName() != null ? travelCardZone.getZoneName() : String.valueOf(travelCardZone.getZoneId());
    }

    /**
     * Collapses the range when it can: ("1","3") gives "1 - 3", ("2","2") gives "2", (null,"4")
     * gives "4", and two nulls give null.
     */
    public static String joinRange(String first, String second) {
        if (first == null) {
            if (second == null) {
                return null;
            }
            return second;
        } else if (second == null) {
            return first;
        } else {
            if (first.equals(second)) {
                return first;
            }
            return first + " - " + second;
        }
    }

    public static TravelCardProductView buildCardView(TravelCardActivity context, TravelCardProduct travelCardProduct) {
        String categoriesText = null;
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
        TravelCardProductView cardView = new TravelCardProductView(context);

        // Only a purse product of class SVR_STANDARD takes the balance branch. A purse product of
        // another class has a null purseProduct, is not a PeriodProduct, and so falls through to
        // the fallback title.
        PurseProduct purseProduct = travelCardProduct.getProductClass() == ProductCode.SVR_STANDARD && (travelCardProduct instanceof PurseProduct) ? (PurseProduct) travelCardProduct : null;
        PeriodProduct periodProduct = travelCardProduct instanceof PeriodProduct ? (PeriodProduct) travelCardProduct : null;
        if (purseProduct != null) {
            if (purseProduct.getPurseBalance() != null) {
                // The balance is always shown in Norwegian kroner, formatted with the symbols and
                // grouping of the default locale.
                currencyFormat.setCurrency(Currency.getInstance("NOK"));
                cardView.setBalance(currencyFormat.format(purseProduct.getPurseBalance()));
            }
        } else if (periodProduct != null) {
            // Expired unless the status is OK and the product is still within its validity and start-use windows
            // (the status is an enum: compared with the constant, not the string "OK", which never equals it)
            ValidityStatus status = (TravelCardProduct.TravelCardProductStatus.OK == periodProduct.getProductStatus() && periodProduct.isValidForUseNowOrFuture() && (periodProduct.getNotValidAfterTime() == null || !periodProduct.getNotValidAfterTime().isBefore(TrustedTime.now())) && (periodProduct.getStartUseBeforeTime() == null || !periodProduct.getStartUseBeforeTime().isBefore(TrustedTime.now()))) ? (periodProduct.getNotValidBeforeTime() != null || periodProduct.getNotValidAfterTime() != null) ? ProductCode.SVR_STANDARD == periodProduct.getProductClass() ? ValidityStatus.NONE : ValidityStatus.ACTIVE : ValidityStatus.INACTIVE : ValidityStatus.EXPIRED;
            // The status is EXPIRED unless the product status is OK, it is valid now or later, and
            // neither the not-valid-after time nor the start-use-before time has passed. If it
            // passes those checks and has no validity window at either end, it is INACTIVE. With a
            // window it is ACTIVE, or NONE for an SVR_STANDARD product.
            cardView.setStatus(status);
            cardView.setFlexibleStart(status == ValidityStatus.INACTIVE);
            cardView.setTitle(periodProduct.getDisplayNameLong());
            String durationUnitText = periodProduct.getDurationUnitText();
            String separator = "";
            // Duration text is shown only for INACTIVE products, and only when the unit text is
            // not empty.
            if (!"".equals(durationUnitText) && status == ValidityStatus.INACTIVE) {
                StringBuilder durationText = new StringBuilder().append(periodProduct.getDuration()).append(" ");
                int durationUnitId = periodProduct.getDurationUnitId();
                // Unit id 1 maps to hours, 3 to months and any other id to days. The plural label
                // is used when the duration is above one, so a duration of 3 with unit 3 gives "3
                // " followed by the plural month label.
                cardView.setDuration(durationText.append(DurationType.getLabel(durationUnitId != 1 ? durationUnitId != 3 ? DurationType.DAYS : DurationType.MONTHS
                        : DurationType.HOURS, periodProduct.getDuration().intValue() > 1, context)).toString());
            }
            // An interval-list geography with no usable intervals still sets an empty string here,
            // because only null is filtered out.
            if (describeZones(periodProduct.getGeography()) != null) {
                cardView.setGeography(describeZones(periodProduct.getGeography()));
            }
            List<TravelCardProductCategory> passengersList = periodProduct.getPassengersList();
            // Builds "name count" pairs joined by ", ", for example "Adult 1, Child 2". A null or
            // empty list leaves the categories unset.
            if (passengersList != null && passengersList.size() != 0) {
                StringBuilder sb = new StringBuilder();
                for (TravelCardProductCategory travelCardProductCategory : passengersList) {
                    sb.append(separator);
                    sb.append(travelCardProductCategory.getCategoryName());
                    sb.append(" ");
                    sb.append(travelCardProductCategory.getCount());
                    separator = ", ";
                }
                categoriesText = sb.toString();
            }
            if (categoriesText != null) {
                cardView.setCategories(categoriesText);
            }
            // An expired product with no end time still gets a "valid to" line, using the expired
            // text.
            if (periodProduct.getNotValidAfterTime() != null) {
                cardView.setValidTo(formatValidity(periodProduct.getNotValidAfterTime()));
            } else if (status == ValidityStatus.EXPIRED) {
                cardView.setValidTo(context.getString(R.string.travelcard_status_expired));
            }
            // Trip counts are skipped when the total is missing or zero, and for STR_SCHOOL
            // products.
            if (!(periodProduct.getTravelsAvailableTotal() == null || periodProduct.getTravelsAvailableTotal().intValue() == 0 || ProductCode.STR_SCHOOL == periodProduct.getProductClass())) {
                int totalCount = periodProduct.getTravelsAvailableTotal().intValue();
                int doneCount = periodProduct.getTravelsDoneTotal();
                // Counts are shown only for products with more than one trip, as remaining over
                // total: a total of 10 with 3 done gives "7/10". The parent view is made visible
                // so the text appears.
                if (totalCount > 1) {
                    cardView.punchesText.setText((totalCount - doneCount) + "/" + totalCount);
                    ((View) cardView.punchesText.getParent()).setVisibility(View.VISIBLE);
                }
            }
            if (periodProduct.getStartUseBeforeTime() != null) {
                cardView.setUseBefore(formatValidity(periodProduct.getStartUseBeforeTime()));
            }
        } else {
            // Any product that matched neither branch still yields a card, with this placeholder
            // title and no other fields.
            cardView.setTitle("Unhandled product class");
        }
        return cardView;
    }

    /**
     * NONE is given only to SVR_STANDARD period products that pass the checks and have a validity
     * window; INACTIVE is the state that marks a flexible start.
     */
    public enum ValidityStatus {
        ACTIVE,
        INACTIVE,
        EXPIRED,
        NONE
    }
}
