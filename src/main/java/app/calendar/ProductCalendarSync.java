/*
 * Copies product calendars from the API into the local content provider and answers time questions
 * about the stored products. refreshCalendar fetches a group's products, keeps those with a
 * product id and hands them to replaceCalendar. replaceCalendar resolves the group's local row id,
 * then deletes and reinserts its calendar rows in one batch, storing each product as JSON.
 * GroupIdLoader and CalendarLoader read the data back: a group maps to its row id, and that id
 * maps to products parsed by readGroups. findActiveEntry narrows a moment through the product's
 * date range, its first containing period and today's or yesterday's day constraints to one time
 * slot, and isActive and getEndOfActiveSlot build on it.
 */
package app.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import api.pta.PtaService;
import app.RoutePlannerApplication;
import app.functional.ThrowingFunction;
import app.order.ProductGroup;
import com.google.gson.Gson;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.provider.ContentContract;
import provider.ProductCalendarTable;
import sales.DayConstraint;
import sales.Period2;
import sales.Price;
import sales.Product;
import sales.TimeConstraint;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Interval;
import org.joda.time.LocalTime;

/**
 * Helper class which synchronizes the remote product calendar to the local content provider.
 */
public final class ProductCalendarSync {

    public static final Logger log = LoggerFactory.getLogger(ProductCalendarSync.class);

    public final ContentResolver resolver;

    public ProductCalendarSync(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Maps a ProductGroup to its local row id as an Integer; a null cursor throws IOException, no
     * matching row throws IllegalArgumentException, and the cursor is closed on every path.
     */
    public static final class GroupIdLoader implements ThrowingFunction {
        public final ContentResolver resolver;

        public GroupIdLoader(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public final Object apply(Object o) throws IOException {
            ProductGroup productGroup = (ProductGroup) o;
            RoutePlannerApplication.instance.initModules();
            Uri uri = ProductGroup.ProductGroupTable.uri("no.lornerix.android.provider");
            // Zone and group ids are bound as strings, so a zone id of -1 is matched literally.
            Cursor cursor = resolver.query(uri,
                    new String[]{"_id"},
                    "pta=? AND fromZoneId=? AND toZoneId=? AND groupId=? ",
                    new String[]{productGroup.pta, String.valueOf(productGroup.fromZoneId), String.valueOf(productGroup.toZoneId), String.valueOf(productGroup.groupId)},
                    null
            );

            if (cursor == null) {
                throw new IOException("Unable to reach database");
            }

            try {
                if (!cursor.moveToFirst()) {
                    throw new IllegalArgumentException("ProductGroup not found in database");
                }

                int idColumnIndex = cursor.getColumnIndexOrThrow("_id");
                return cursor.getInt(idColumnIndex);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Takes the Integer from GroupIdLoader and returns that group's stored products.
     */
    public static final class CalendarLoader implements ThrowingFunction {
        public final ContentResolver resolver;

        public CalendarLoader(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public final Object apply(Object o) throws IOException {
            Integer groupId = (Integer) o;
            RoutePlannerApplication.instance.initModules();
            Uri uri = ContentContract.buildContentUri("no.lornerix.android.provider", "ProductCalendar");
            Cursor cursor = resolver.query(uri,
                    ProductCalendarTable.PROJECTION,
                    "PTAProductGroupTable._id=?", new String[]{String.valueOf(groupId)},
                    null);

            if (cursor == null) {
                throw new IOException("Unable to reach database");
            }

            try {
                // The products are fully read before the finally block closes the cursor.
                return readGroups(cursor);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Queries the API for an updated calendar for the given product group, then replaces the calendar
     * entries in the local cache after a successful update.
     *
     * @param group  The product group to synchronize.
     * @param client Api client.
     */
    public final void refreshCalendar(final ProductGroup group, PtaService client) {
        try {
            List<Product> products;

            // In either branch, blockingGet holds the calling thread until the API answers; an
            // error surfaces as an exception caught below.
            if (group.fromZoneId == -1 || group.toZoneId == -1) {
                // Without a zone pair, query all products of the group
                products = client.getProductGroupCalendar(group.pta, group.groupId, group.paymentMethod.id, group.medium.id).blockingGet();
            } else {
                products = client.getProductGroupCalendarByZone(group.pta, group.groupId, group.paymentMethod.id, group.medium.id, group.fromZoneId, group.toZoneId).blockingGet();
            }

            // Filter products without a product ID
            ArrayList<Product> filteredProducts = new ArrayList<>();
            for (Product product : products) {
                if (product.getProductId() != null) {
                    filteredProducts.add(product);
                }
            }

            // Products reaching this call all have a product id; replaceCalendar still drops those
            // missing a start or end date.
            replaceCalendar(resolver, group, filteredProducts);
        } catch (Exception e) {
            // The local calendar is left unchanged on failure
        }
    }

    /**
     * Replaces the calendar entries for the given ProductGroup with a new list from the API
     *
     * @param group    The product group that should have its time schedule updated
     * @param products The list of Product objects
     */
    public static void replaceCalendar(ContentResolver resolver, ProductGroup group, ArrayList<Product> products) {
        // Find the product group in the cache, and get its database ID
        int groupId = -1;

        RoutePlannerApplication.instance.initModules();
        Uri uri = ProductGroup.ProductGroupTable.uri("no.lornerix.android.provider");

        // This is the same lookup as GroupIdLoader, but a null cursor or no match leaves groupId
        // at -1, and the method returns without writing.
        Cursor cursor = resolver.query(uri, new String[]{"_id"},
                "pta=? AND fromZoneId=? AND toZoneId=? AND groupId=? ",
                new String[]{group.pta, String.valueOf(group.fromZoneId), String.valueOf(group.toZoneId), String.valueOf(group.groupId)},
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                groupId = cursor.getInt(idIndex);
            }
            cursor.close();
        }

        // Cancel operation, if no group was found
        if (groupId == -1) {
            return;
        }

        // Batch update the product schedule table
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Delete the old entries
        RoutePlannerApplication.instance.initModules();
        Uri deleteUri = ContentContract.buildContentUri("no.lornerix.android.provider", "ProductCalendar");
        // The group id is an int, so it is concatenated into the selection with no arguments.
        operations.add(ContentProviderOperation.newDelete(deleteUri)
                .withSelection("groupAutoIncrement=" + groupId, null)
                .build());

        // Insert new rows
        for (Product product : products) {
            // Both dates are required because their millisecond values fill two of the five
            // columns below.
            if (product.getProductId() == null || product.getStartDate() == null || product.getEndDate() == null) {
                continue;
            }

            Gson converter = new Gson();

            RoutePlannerApplication.instance.initModules();
            Uri productCalendarUri = ContentContract.buildContentUri("no.lornerix.android.provider", "ProductCalendar");
            ContentProviderOperation.Builder insertOperationBuilder = ContentProviderOperation.newInsert(productCalendarUri);
            ContentValues contentValues = new ContentValues(5);
            contentValues.put("groupAutoIncrement", groupId);
            contentValues.put("serialized_object", converter.toJson(product));
            contentValues.put("expiry", product.getStartDate().getMillis());
            contentValues.put("received", product.getEndDate().getMillis());
            contentValues.put("product_id", product.getProductId());
            operations.add(insertOperationBuilder.withValues(contentValues).build());
        }

        // The delete comes first in the list, so the inserts replace the group's old rows instead
        // of adding to them; any failure of the batch is dropped and nothing is reported.
        try {
            RoutePlannerApplication.instance.initModules();
            resolver.applyBatch("no.lornerix.android.provider", operations);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Parses the serialized_object JSON of every row into a Product, starting from the first row
     * whatever the cursor's position; a null cursor gives an empty list and a missing column
     * throws.
     */
    public static ArrayList<Product> readGroups(Cursor cursor) {
        ArrayList<Product> groups;

        if (cursor != null) {
            Gson converter = new Gson();
            groups = new ArrayList<>(cursor.getCount());

            final int serializedObjectIdx = cursor.getColumnIndexOrThrow("serialized_object");

            boolean hasRows = cursor.moveToFirst();
            while (hasRows) {
                Product payload = converter.fromJson(cursor.getString(serializedObjectIdx), Product.class);
                groups.add(payload);
                hasRows = cursor.moveToNext();
            }
        } else {
            groups = new ArrayList<>(0);
        }

        return groups;
    }

    /**
     * Tests whether the product given is currently active or not
     *
     * @param product The product object on which to base the check
     * @return true if the product it active according to the current calendar
     */
    public static boolean isActive(Product product, DateTime moment) {
        if (product != null) {
            // The product counts as active when some time slot contains the moment.
            return findActiveEntry(product, moment) != null;
        }

        // A missing product is presumed to be always active
        return true;
    }

    /**
     * Returns the end of the slot active at moment, or null when the product is null or nothing is
     * active.
     */
    public static DateTime getEndOfActiveSlot(Product product, DateTime moment) {
        if (product == null) {
            return null;
        }
        TimeConstraint entry = findActiveEntry(product, moment);
        if (entry == null) {
            return null;
        }
        Interval entryInterval = toInterval(entry, moment);
        // The slot is first placed on moment's own day; if that misses, it is an overnight slot
        // from the day before. For a 22:00 to 02:00 slot and moment 01:00 Tuesday, Tuesday's
        // interval runs from 22:00 to 02:00 Wednesday and misses, so Monday's interval gives the
        // end, 02:00 Tuesday.
        if (entryInterval.contains(moment)) {
            return entryInterval.getEnd();
        } else {
            DateTime prevDayStart = moment.minusDays(1);
            DateTime prevDayEnd = toInterval(entry, prevDayStart).getEnd();
            return prevDayEnd;
        }
    }

    /**
     * Anchors the slot's times to the date of time; when start is not before end, the end moves to
     * the next day. So 08:00 to 16:00 stays on one day, 22:00 to 02:00 crosses midnight, and equal
     * times span 24 hours.
     */
    public static Interval toInterval(TimeConstraint entry, DateTime time) {
        LocalTime entryStart = entry.getStartTime();
        LocalTime entryEnd = entry.getEndTime();

        if (entryStart.isBefore(entryEnd)) {
            return new Interval(
                    time.withTime(entryStart),
                    time.withTime(entryEnd));
        } else {
            return new Interval(
                    time.withTime(entryStart),
                    time.plusDays(1).withTime(entryEnd));
        }
    }

    /**
     * Returns the first entry, in list order, whose interval anchored on startDate contains
     * moment; Joda intervals include the start and exclude the end.
     */
    public static <T extends TimeConstraint> T findEntryContaining(List<T> entries, DateTime startDate, DateTime moment) {
        for (T entry : entries) {
            Interval entryInterval = toInterval(entry, startDate);

            if (entryInterval.contains(moment)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * When both lists are present, prices win and the time constraints are never checked.
     */
    public static TimeConstraint findEntryInDay(DayConstraint dayConstraint, DateTime startDate, DateTime moment) {
        List<Price> prices = dayConstraint.getPrices();
        List<TimeConstraint> timeSchedules = dayConstraint.getTimeConstraints();

        if (prices != null) {
            return findEntryContaining(prices, startDate, moment);
        } else if (timeSchedules != null) {
            return findEntryContaining(timeSchedules, startDate, moment);
        } else {
            // Day constraint has no prices or time schedules
            return null;
        }
    }

    /**
     * Returns null at the first failed test: dates out of order, moment outside the product, no
     * period containing moment, or no slot on the matching days.
     */
    public static TimeConstraint findActiveEntry(Product product, DateTime moment) {
        Interval productInterval;

        try {
            productInterval = new Interval(product.getStartDate(), product.getEndDate());
        } catch (IllegalArgumentException e) {
            // Start/end dates fail validation
            return null;
        }

        // The check excludes the end, so a moment exactly at the end date is already outside.
        if (!productInterval.contains(moment)) {
            // Product can't be active now
            return null;
        }

        List<Period2> periods = product.getPeriods();
        Period2 activePeriod = null;
        // The periods list must not be null; an empty list means the product is never active.
        if (periods.size() > 0) {
            // Check active periods
            for (Period2 period : periods) {
                Interval periodInterval;

                try {
                    periodInterval = new Interval(period.getStartDate(), period.getEndDate());
                } catch (IllegalArgumentException e) {
                    // Invalid period
                    continue;
                }

                if (periodInterval.contains(moment)) {
                    // Valid period
                    activePeriod = period;
                    break;
                }
            }

            // No valid period was found
            if (activePeriod == null) {
                return null;
            }
        } else {
            // No defined periods for the product
            return null;
        }

        // Check time schedules
        List<DayConstraint> dayConstraints = activePeriod.getDayConstraints();

        // Only the first period containing moment is searched, even if a later one would also
        // match.
        if (dayConstraints.size() > 0) {
            TimeConstraint timeSchedule;

            for (DayConstraint dayConstraint : dayConstraints) {
                // Day ids outside 1 to 7 throw here, and the exception escapes to isActive and
                // getEndOfActiveSlot.
                int calendarDay = toCalendarDay(dayConstraint.getDayId());

                // Today's constraint is anchored on moment and yesterday's on moment minus a day.
                // So with moment at Tuesday 01:00, a Monday 23:00 to 03:00 slot runs from Monday
                // 23:00 to Tuesday 03:00 and matches.
                if (calendarDay == moment.getDayOfWeek()) {
                    timeSchedule = findEntryInDay(dayConstraint, moment, moment);
                    if (timeSchedule != null) {
                        return timeSchedule;
                    }
                } else if (calendarDay == moment.minusDays(1).getDayOfWeek()) {
                    // Entry spanning from yesterday till today
                    timeSchedule = findEntryInDay(dayConstraint, moment.minusDays(1), moment);
                    if (timeSchedule != null) {
                        return timeSchedule;
                    }
                } else {
                    // Irrelevant dayConstraint
                    continue;
                }
            }

            // Reached when no day constraint for today or yesterday holds a slot containing
            // moment.
            return null;
        } else {
            // No schedules defined for the active period
            return null;
        }
    }

    /**
     * Joda numbers Monday 1 through Sunday 7, so valid ids come back unchanged and the switch
     * serves to reject any other value.
     */
    public static int toCalendarDay(int day) {
        switch (day) {
            case 1:
                return DateTimeConstants.MONDAY;
            case 2:
                return DateTimeConstants.TUESDAY;
            case 3:
                return DateTimeConstants.WEDNESDAY;
            case 4:
                return DateTimeConstants.THURSDAY;
            case 5:
                return DateTimeConstants.FRIDAY;
            case 6:
                return DateTimeConstants.SATURDAY;
            case 7:
                return DateTimeConstants.SUNDAY;
            default:
                throw new IllegalArgumentException("Unknown day ID");
        }
    }

    /**
     * Places each entry's start time on day and keeps the earliest one strictly after threshold;
     * end times play no part. With starts of 06:00, 09:00 and 14:00 and a threshold of 08:30, the
     * result is 09:00; when no start qualifies, the result is null.
     */
    public static DateTime nextStartAfter(
            List<? extends TimeConstraint> entries,
            DateTime day,
            DateTime threshold) {
        DateTime soonest = null;

        for (TimeConstraint entry : entries) {
            DateTime candidate = day.withTime(entry.getStartTime());

            if (candidate.isAfter(threshold)) {
                if (soonest == null || soonest.isAfter(candidate)) {
                    soonest = candidate;
                }
            }
        }

        return soonest;
    }

    public static DateTime nextStartAfterInDay(
            DayConstraint dayConstraint,
            DateTime day,
            DateTime threshold) {
        List<Price> prices = dayConstraint.getPrices();
        List<TimeConstraint> timeSchedules = dayConstraint.getTimeConstraints();

        // Uses the same precedence as findEntryInDay: prices first, then time constraints.
        if (prices != null) {
            return nextStartAfter(prices, day, threshold);
        } else if (timeSchedules != null) {
            return nextStartAfter(timeSchedules, day, threshold);
        } else {
            // Day constraint has no prices or time schedules
            return null;
        }
    }
}
