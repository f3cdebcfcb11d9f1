/*
 * Creates the notification channel for a push type and produces notification builders styled with
 * the app's icon, color and default sound.
 */
package app.push2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import androidx.core.content.ContextCompat as ColorResolver
import androidx.core.app.NotificationCompat.Builder as NotificationBuilder
import no.lornerix.android.R

class NotificationHelper(
    val context: Context,
    val notificationManager: NotificationManager
) {

    /**
     * Does nothing below Android 8.0, where channels do not exist, or when a channel with the
     * type's id already exists, so repeat calls leave that channel untouched.
     */
    fun createChannel(type: PushMessageType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val channelId = type.channelId
        if (notificationManager.getNotificationChannel(channelId) != null) {
            return
        }

        val channel = NotificationChannel(
            channelId,
            context.getString(type.titleRes),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.lightColor = ColorResolver.getColor(context, R.color.colorPrimaryDark)

        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Callers add the title and content; on Android 8.0 and later channelId should be the type's
     * channelId, so the notification goes to the channel made above.
     */
    fun newBuilder(channelId: String): NotificationBuilder {
        return NotificationBuilder(context, channelId)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_email_white_24dp)
            .setColor(
                ColorResolver
                    .getColor(context, R.color.colorPrimaryDark)
            )
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
    }
}
