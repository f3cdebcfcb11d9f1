/*
 * Handles broadcasts that either reschedule ticket reminders or post one reminder. Boot completion
 * and the schedule action run a ticket lookup on the I/O scheduler under goAsync, and hand each
 * resulting TicketNotification to TicketNotificationScheduler. The show action takes a
 * TicketNotification out of the intent's "wrapped" bundle and posts it on one shared channel,
 * subject to the user's toggles for single and period tickets. Both paths read injected fields, so
 * injection has to run first in onReceive.
 */
package no.ralmelin.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.List;

import androidx.activity.ValueHelper;

import args.ArgumentKey;

import androidx.core.app.NotificationCompat;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.j_2;

import app.database.AppSettings;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dagger.android.AndroidInjection;

import io.reactivex.schedulers.Schedulers;


import app.model.ProductCode;

import no.ralmelin.android.activity.TicketsActivity;
import no.lornerix.android.R;

import app.compat.PendingIntentFlags;
import app.pinch.RetryHelper;

import app.sales.TicketDownloader;


import app.notification.TicketNotification;
import app.notification.TicketNotificationScheduler;

public final class TicketNotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Key under which the TicketNotification is stored inside the "wrapped" bundle extra of a show
     * intent.
     */
    public static final ArgumentKey TICKET_NOTIFICATION_KEY = new ArgumentKey("ticket_notification");

    public static final Logger logger = LoggerFactory.getLogger(TicketNotificationBroadcastReceiver.class);

    /**
     * Gives onShowNotification both the shared preferences and the application context that
     * resolves the toggle keys.
     */
    public AppSettings preferences;

    public TicketDownloader ticketRepository;

    /**
     * Dispatches on the intent action and ignores any other action; injection comes first so the
     * preferences and ticket fields are populated before either path reads them.
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        AndroidInjection.inject(this, context);
        final String action = intent.getAction();
        logger.getClass();

        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || "schedule_ticket_notifications".equals(action)) {
            onSchedulerAction(context);

        } else if ("show_ticket_notification".equals(action)) {
            onShowNotification(context, intent.getBundleExtra("wrapped"));
        }
    }

    /**
     * goAsync keeps the broadcast alive after onReceive returns, and the pending result is
     * finished on completion or on error, so a failed lookup still releases it. The one list that
     * the callable emits is flattened so the scheduler consumer gets one TicketNotification at a
     * time on the I/O scheduler.
     */
    private void onSchedulerAction(final Context context) {
        final PendingResult result = goAsync();
        final j_2 ticketTask = new j_2(ticketRepository, context);
        final Single ticketSingle = Single.fromCallable(ticketTask);
        final Scheduler scheduler = Schedulers.io();
        final Observable ticketStream = ticketSingle.subscribeOn(scheduler).toObservable();
        final Logger retryLogger = RetryHelper.LOG;
        ticketStream.flatMapIterable(list -> (List<TicketNotification>) list)
                .observeOn(scheduler)
                .subscribe(new TicketNotificationScheduler(context), error -> result.finish(), result::finish, disposable -> { });
    }

    private void onShowNotification(final Context context, final Bundle bundle) {
        final int DEFAULT_FLAGS = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // A missing bundle and a missing value under the key both give null, and then nothing is
        // shown.
        final TicketNotification ticketNotification = (TicketNotification) (bundle == null ? null : ValueHelper.getFromBundle(bundle, TICKET_NOTIFICATION_KEY));
        if (ticketNotification != null) {
            final int notificationColor = ContextCompat.getColor(context, R.color.main);
            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Channels exist only from API 26; this one is created only when absent, and the
                // builder below posts to the same channel id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean channel_exists = manager.getNotificationChannel("fara_notifications_tickets") != null;
                    if (!channel_exists) {
                        final String name = context.getString(R.string.item_tickets_view);
                        final NotificationChannel channel = new NotificationChannel("fara_notifications_tickets", name, NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setLightColor(notificationColor);
                        manager.createNotificationChannel(channel);
                    }
                }
                // Single and period tickets each follow their own toggle, which counts as on when
                // never set; every other product class is always shown.
                boolean display = true;
                if (ticketNotification.productClass == ProductCode.STR_SINGLE) {
                    display = preferences.preferences.getBoolean(preferences.application.getString(R.string.pref_notification_single), true);
                } else if (ticketNotification.productClass == ProductCode.STR_PERIOD) {
                    display = preferences.preferences.getBoolean(preferences.application.getString(R.string.pref_notification_period), true);
                }
                if (display) {
                    final Intent notificationIntent = new Intent(context, TicketsActivity.class).putExtra("QRTicketID", ticketNotification.orderId)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    // Using the notification id as request code gives each notification its own
                    // PendingIntent, and FLAG_CANCEL_CURRENT replaces an earlier one with the same
                    // code so the new order id extra takes effect.
                    final PendingIntent intent = PendingIntent.getActivity(context,
                            ticketNotification.id,
                            notificationIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntentFlags.FLAG_IMMUTABLE);

                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "fara_notifications_tickets");
                    // The light blinks in the main colour, 1000 ms on and 2000 ms off.
                    builder.setLights(notificationColor, 1000, 2000);
                    builder.setSmallIcon(ticketNotification.icon);
                    builder.setContentTitle(ticketNotification.title);
                    builder.setContentText(ticketNotification.message);
                    // Clearing and then setting the bit leaves FLAG_SHOW_LIGHTS always on,
                    // whatever the builder set.
                    // (setLights above sets FLAG_SHOW_LIGHTS)
                    builder.setContentIntent(intent);
                    builder.setWhen(System.currentTimeMillis());
                    builder.setDefaults(DEFAULT_FLAGS);
                    builder.setAutoCancel(true);

                    // The tag is the order id and the id is fixed at 100, so a later notification
                    // for the same order replaces the earlier one instead of stacking.
                    manager.notify(ticketNotification.orderId, 100, builder.build());
                }
            }
        }
    }
}
