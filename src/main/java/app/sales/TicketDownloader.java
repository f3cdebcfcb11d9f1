/*
 * Downloads tickets for the stored profile that the device does not yet hold. loadPendingTickets
 * fetches the profile's transfers, drops those already in the local ticket store, and keeps the
 * rest in the shared tickets list along with summary counts. downloadTickets then requests each
 * kept ticket's image, turns it into a ticket and stores it, counting successes. Both methods are
 * synchronized on the instance and must run in that order, since downloadTickets only reads the
 * list. The constructor also wires a shared reactive stream of setup and download steps.
 */
package app.sales;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import api.SalesApi;
import app.pinch.DayStartCalculator;
import app.database.AppSettings;
import app.database.OrderRepository;
import app.order.ProductOption;
import app.order.Ticket;
import app.model.TicketGraphics;
import app.model.ProductCode;
import app.model.TransferInfo;
import app.notification.TicketNotification;
import tasks.DayStartSource;
import app.calendar.TicketCursorAdapter;

import no.ralmelin.android.storage.ProductGroupRepository;
import no.lornerix.android.R;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public final class TicketDownloader {
    public static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(TicketDownloader.class);

    /**
     * Joined into one comma-separated value that is sent with every image request.
     */
    public static final String ticketOptions = Joiner.on(",").join(
            ImmutableList.of(
                    "AUTO_INCLUDE",
                    "SALE_CALENDAR",
                    "GROUP_DISCOUNT",
                    "TIME_DIFFERENTIATED_PRICING"));

    public final Application application;
    public final ContentResolver contentResolver;
    public final AppSettings settings;
    public final SalesApi salesApi;
    public final OrderRepository ticketRepository;
    public final ProductGroupRepository productGroupRepository;
    public final String languageTag;
    public final String deviceId;
    /**
     * downloadTickets passes this as the limit argument of fetchTicketImage; a null value fails
     * when it is unboxed there.
     */
    public final Integer profileVersion;
    public final String profileId;
    /**
     * Filled by loadPendingTickets and read by downloadTickets; it is cleared at each load.
     */
    public final ArrayList<TransferInfo> tickets = new ArrayList<TransferInfo>();
    public final Observable ticketStream;
    /**
     * Number of tickets stored by the last downloadTickets run.
     */
    public int downloadedCount = 0;
    /**
     * Smallest maximum transfer count among the new transfers from the last load; it stays
     * Integer.MAX_VALUE when there were none.
     */
    public int minimumLimit = 0;
    /**
     * Number of new transfers from the last load that still have transfers left, meaning their
     * transfer count is below the maximum.
     */
    public int expiringCount = 0;

    public TicketDownloader(final Application application,
                            final ContentResolver contentResolver,
                            final AppSettings settings,
                            final SalesApi salesApi,
                            final OrderRepository ticketRepository,
                            final ProductGroupRepository productGroupRepository,
                            final String deviceId,
                            final String languageTag,
                            final String profileId,
                            final DayStartCalculator dayStart,
                            final Integer profileVersion) {
        this.application = application;
        this.contentResolver = contentResolver;
        this.settings = settings;
        this.salesApi = salesApi;
        this.ticketRepository = ticketRepository;
        this.productGroupRepository = productGroupRepository;
        this.deviceId = deviceId;
        this.languageTag = languageTag;
        this.profileId = profileId;
        this.profileVersion = profileVersion;

        // Shared stream that runs the ticket download steps for every pending ticket
        Objects.requireNonNull(dayStart);
        final DayStartSource dayStartSource = new DayStartSource(1, dayStart);
        // fromCallable is lazy, so the day start is read only when the stream is subscribed, and
        // again on each new subscription.
        final Single source = Single.fromCallable(dayStartSource);
        final SelectFunction setupStep = new SelectFunction(this, 1);
        final Single prepared = source.flatMap(setupStep);
        // The setup step yields a list, and this identity function lets its elements be emitted
        // one by one.
        final Function<List, List> flatten = list -> list;
        final Observable transfers = prepared.flattenAsObservable(flatten);
        final SelectFunction downloadStep = new SelectFunction(this, 2);
        final int prefetch = io.reactivex.Flowable.bufferSize();
        // Every download runs at once, results in order; one failure does not stop the others.
        final Observable downloads = transfers.concatMapEagerDelayError(downloadStep, Integer.MAX_VALUE, prefetch, true);
        // Shared, so concurrent subscribers join the running download instead of starting another.
        ticketStream = downloads.share();
    }

    /**
     * Returns two notifications for one ticket: the expiring notice first, then the expired notice
     * at endTime. Their ids append a digit to the seed's decimal text, so seed 42 gives 421 and
     * 420. If the seed's text with the extra digit no longer fits an int, as with 300000000,
     * Integer.valueOf throws NumberFormatException.
     */
    public static ImmutableList<TicketNotification> createNotifications(final Context context, final int seed, final String title, final Ticket.TicketStatus status, final String ticketId,
                                                                        final DateTime startTime, final DateTime endTime, final ProductCode productCode) {

        final int identifier = Integer.valueOf(seed + "1");
        final Duration duration = new Duration(startTime, endTime);
        final BigDecimal estimate = BigDecimal.valueOf(0.1d);
        final BigDecimal medium = new BigDecimal(duration.getMillis());

        // The expiring notice fires when 90 % of the validity has passed
        final long expiringMillis = duration.minus(medium
                .multiply(estimate)
                .longValue()).toIntervalFrom(startTime).getEndMillis();

        final TicketNotification expiring = new TicketNotification(identifier, context.getString(R.string.notification_title_expiring),
                getMessageFormatted(context, status, title, expiringMillis, endTime),
                ticketId, productCode,
                expiringMillis);

        final TicketNotification expired = new TicketNotification(Integer.valueOf(seed + "0"),
                context.getString(R.string.notification_title_expired), getExpiredMessage(context, status), ticketId, productCode,
                endTime.getMillis());

        return ImmutableList.of(expiring, expired);
    }

    private static String getMessageFormatted(final Context context, final Ticket.TicketStatus status, final String title, final long fromMillis, final DateTime endTime) {
        // The message states the time left from the notice moment to the end of validity.
        final String time = TicketCursorAdapter.formatDuration(fromMillis, endTime.getMillis(), false, context);
        // Tickets waiting for delayed activation get their own wording, in both the expiring and
        // the expired message.
        if (status == Ticket.TicketStatus.DELAYED_ACTIVATION) {
            return context.getString(R.string.notification_message_expiring_delayed, title, time);
        } else {
            return context.getString(R.string.notification_message_expiring, title, time);
        }
    }

    private static String getExpiredMessage(final Context context, final Ticket.TicketStatus status) {
        if (status == Ticket.TicketStatus.DELAYED_ACTIVATION) {
            return context.getString(R.string.notification_message_expired_delayed);
        }
        return context.getString(R.string.notification_message_expired);
    }

    /**
     * Throws NullPointerException when no profile is stored. The transfer request blocks the
     * calling thread until the transfers arrive.
     */
    public synchronized void loadPendingTickets() {
        final ProductOption profile = settings.getProfile();
        if (profile == null) {
            logger.debug("Profile is missing!");
            throw new NullPointerException("Profile is missing!");
        }

        final List<TransferInfo> list = (List<TransferInfo>) salesApi.getTransfers(profile.group, profile.code).blockingGet();
        final HashSet<String> ticketIds = new HashSet<String>();
        // The local store is queried for the profileId given at construction, while the transfers
        // come from the profile held in settings.
        final Cursor cursor = contentResolver.query(Ticket.TicketContract.buildTicketUri(profileId),
                new String[]{"travelDocumentId"}, null, null, null);
        // A null cursor leaves the set empty, so every transfer counts as new.
        if (cursor != null) {
            for (boolean b = cursor.moveToFirst(); b; b = cursor.moveToNext()) {
                ticketIds.add(cursor.getString(0));
            }
            cursor.close();
        }

        tickets.clear();
        // Starts high so that the first kept transfer sets it; with maximum counts of 3 and 5 it
        // ends at 3.
        minimumLimit = Integer.MAX_VALUE;
        // Counted in a local variable and written to the field once the loop is done.
        int expiringCount = 0;
        // A null transfer list leaves tickets empty, minimumLimit at Integer.MAX_VALUE and the
        // count at zero.
        if (list != null)
            for (final TransferInfo data : list) {
                if (ticketIds.contains(data.getTravelDocumentId())) {
                    logger.getClass();
                    continue;
                }

                tickets.add(data);
                if (minimumLimit > data.getMaxTransferCount()) {
                    minimumLimit = data.getMaxTransferCount();
                }
                if (data.getTransferCount() < data.getMaxTransferCount()) {
                    ++expiringCount;
                }
            }

        this.expiringCount = expiringCount;
    }

    /**
     * Requests a PNG image, passing minimumLimit in two adjacent arguments, quality "Low" and the
     * fixed option list.
     */
    public Single<TicketGraphics> fetchTicketImage(final String ticketId, final Integer minimumLimit, final Boolean validate) {
        return salesApi.getTicketImage(ticketId, validate, Boolean.TRUE, "png",
                minimumLimit, minimumLimit, "Low", ticketOptions);
    }

    /**
     * Downloads one ticket at a time, blocking until each is stored. Transfers with no transfers
     * left are skipped. A failed ticket is logged and the loop goes on, so downloadedCount counts
     * only successes.
     */
    public synchronized void downloadTickets() {
        final int limit = profileVersion;
        int count = 0;
        for (final TransferInfo data : tickets) {
            if (data.getTransferCount() >= data.getMaxTransferCount()) {
                logger.getClass();
                continue;
            }
            try {
                final Single<TicketGraphics> image = fetchTicketImage(data.getTravelDocumentId(), limit, Boolean.TRUE);
                final ToTicketFunction mapper = new ToTicketFunction(this, 0);
                final Single mapped = image.flatMap(mapper);
                final SelectFunction storeStep = new SelectFunction(this, 0);
                final Single stored = mapped.flatMap(storeStep);
                // blockingAwait rethrows a failure from any step, and the catch below turns it
                // into a log entry.
                stored.ignoreElement().blockingAwait();
                ++count;
            } catch (Exception e) {
                logger.warn("Unable to download ticket '{}'", data.getTravelDocumentId(), e);
            }
        }
        this.downloadedCount = count;
    }

    public static final class StringPair {
        public final String key;
        public final String value;

        public StringPair(final String key, final String value, final String extra) {
            this.key = key;
            this.value = value;
        }
    }
}
