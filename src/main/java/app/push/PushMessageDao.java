/*
 * Declares the push message queries beyond BaseDao: one synchronous expiry delete and two Flowable
 * lists, implemented in PushMessageDaoImpl.
 */
package app.push;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public abstract class PushMessageDao extends BaseDao<PushMessage> {

    /**
     * Prints the day of month without padding, a space, then the locale's short month text.
     */
    public static final DateTimeFormatter DATE_FORMATTER = new DateTimeFormatterBuilder()
            .appendDayOfMonth(1)
            .appendLiteral(" ")
            .appendMonthOfYearShortText()
            .toFormatter();

    public abstract void deleteExpired(long expiry);

    public abstract io.reactivex.Flowable<java.util.List<PushMessage>> getAllMessages();

    public abstract io.reactivex.Flowable<java.util.List<PushMessage>> getUnreadMessages();
}
