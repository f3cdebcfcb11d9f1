package app.push2

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat as ColorResolver
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.push.PushMessageDao
import app.push.PushMessage as StoredPushMessage
import androidx.core.app.NotificationCompat.BigTextStyle
import androidx.core.app.NotificationCompat.InboxStyle
import app.compat.PendingIntentFlags
import no.ralmelin.android.activity.MessageActivity
import no.ralmelin.android.utils.TrustedTime
import no.lornerix.android.R
import org.joda.time.DateTime

class PushDispatcher(dao: PushMessageDao) {

    val faraLog: PushMessageDao = dao
    val logger: Logger = LoggerFactory.getLogger(PushDispatcher::class.java)

    fun showNotification(context: Context, msg: PushMessage.FaraPushMessage) {
        // Simple filter for expired messages
        val now: DateTime = DateTime(TrustedTime.currentMillis())
        // A message whose expiry is at or before the trusted current time is dropped without being
        // stored.
        if (now.isBefore(DateTime(msg.expiry))) {
            // Register push in log
            faraLog.insert(StoredPushMessage(msg.message, msg.expiry, false, now.millis)).blockingAwait()

            // A missing notification manager aborts with an exception after the message is already
            // stored.
            val manager = ColorResolver.getSystemService(context, NotificationManager::class.java)
                ?: throw IllegalArgumentException("NotificationManager was null")
            val notificationHelper = NotificationHelper(context, manager)

            val unreadMessages = faraLog.getUnreadMessages().blockingFirst()
            // Two or more unread messages collapse into one inbox-style summary; exactly one gets
            // a big-text notification.
            if (unreadMessages.size > 1) {
                val intent = Intent(context, MessageActivity::class.java)
                // Request code 0 and the same activity mean this pending intent is shared with the
                // single-message case.
                val pendingIntent =
                    PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntentFlags.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                    )

                val title = context.getString(R.string.app_name)
                val summary = context.getString(
                    R.string.mn_multiple_messages,
                    unreadMessages.size
                )

                val androidNotification = InboxStyle()
                    .setBigContentTitle(
                        title
                    )
                    .setSummaryText(summary)

                // At most five lines are shown; messages with a null text are skipped, yet the
                // summary count still includes them.
                unreadMessages.take(5).mapNotNull { it.message }
                    .forEach {
                        androidNotification.addLine(
                            it
                        )
                    }

                val type = PushMessageType.FARA
                val notification = notificationHelper
                    .newBuilder(type.channelId)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(summary)
                    .setGroup("group_messages")
                    .setGroupSummary(true)
                    .setStyle(androidNotification)
                    .build()

                // The channel must exist before notify on Android O and later, or the notification
                // is not shown.
                notificationHelper.createChannel(type)
                // Both branches post under the same group id, so each new notification replaces
                // the previous one.
                manager.notify(type.level, notification)
            } else if (unreadMessages.size == 1) {
                val unreadMessage = unreadMessages.first()
                // CLEAR_TOP reuses an existing message screen instead of stacking a new one.
                val notificationIntent = Intent(context, MessageActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtras(
                        Bundle(Bundle().apply {
                            putSerializable(MessageActivity.messageArgKey.key, unreadMessage)
                        })
                    )
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    notificationIntent,
                    PendingIntentFlags.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                )

                val type = PushMessageType.FARA
                val title = context.getString(R.string.app_name)
                val summary = unreadMessage.message
                val notification = notificationHelper
                    .newBuilder(type.channelId)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(summary)
                    .setStyle(
                        BigTextStyle()
                            .bigText(summary)
                    )
                    .build()

                notificationHelper.createChannel(type)
                manager.notify(type.level, notification)
            } else {
                // No messages
                logger.warn("Trying to create a notification but there are no messages.")
            }
        } else {
            logger.warn("Received an expired push notification.")
        }
    }

    companion object {

        @JvmStatic
        fun parseMessage(data: Map<String, String?>): PushMessage.FaraPushMessage {
            // Both keys are required; an expiry that is not a whole number is treated as missing,
            // for example "abc".
            val messageId = data["m"] ?: throw IllegalStateException("Missing 'm' property")
            val expiry = data["e"]?.toLongOrNull()
                ?: throw IllegalStateException("Missing 'e' property")

            return PushMessage.FaraPushMessage(messageId, expiry)
        }
    }
}
