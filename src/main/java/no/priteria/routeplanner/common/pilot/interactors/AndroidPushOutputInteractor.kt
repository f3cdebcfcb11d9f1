/*
 * Shows and removes OS notifications for PushNotification values. print builds a notification on
 * the channel whose id matches the notification's channel id. Tapping it opens the app's main
 * activity with the notification as JSON, and it is posted under the hash of messageId. remove
 * cancels by the hash of the string it is given, so passing the same messageId removes what print
 * posted.
 */
package no.priteria.routeplanner.common.pilot.interactors

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import no.priteria.routeplanner.common.ApplicationFeatures
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.pilot.model.PushNotification
import no.priteria.routeplanner.common.pilot.model.osNotificationBody
import no.priteria.routeplanner.common.pilot.model.osNotificationTitle

/**
 * Interacts with the Android implementation on how OS
 * notifications should be handled.
 *
 * @property context the current Context.
 */
class AndroidPushOutputInteractor(private val context: Context) : PushOutputInteractor {

    private fun getOnNotificationClickIntent(notification: PushNotification): PendingIntent {
        // The Application must implement ApplicationFeatures, otherwise this cast throws
        // ClassCastException.
        val intent = Intent(context, (context.applicationContext as ApplicationFeatures).mainActivity)
        intent.putExtra("NOTIFICATION_KEY", notification.toJson())
        // Android S and later require an explicit mutability flag. FLAG_UPDATE_CURRENT replaces
        // the extras of a matching existing pending intent with the new JSON.
        val pendingIntentFlags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        // The current time truncated to Int is the request code, so notifications printed at
        // different moments get distinct pending intents instead of overwriting each other's
        // extras.
        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            pendingIntentFlags
        )
    }

    override fun print(pushNotification: PushNotification) =
        NotificationCompat.Builder(context, pushNotification.channel.id).run {
            setSmallIcon(R.drawable.ic_bus_material)
            setContentTitle(pushNotification.osNotificationTitle)
            setContentText(pushNotification.osNotificationBody)
            setContentIntent(getOnNotificationClickIntent(pushNotification))
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            // Tapping the notification also dismisses it.
            setAutoCancel(true)
            // The id is the hash of messageId, so printing the same messageId again replaces the
            // earlier notification.
            NotificationManagerCompat.from(context).notify(pushNotification.messageId.hashCode(), build())
        }

    override fun remove(notificationId: String) {
        NotificationManagerCompat.from(context).cancel(notificationId.hashCode())
    }
}
