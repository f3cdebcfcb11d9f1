/*
 * Registers Android notification channels for PushChannel values and reports whether notifications
 * are enabled for one channel or for the whole app. From Android O on it works through the
 * platform NotificationManager. Below O, channel creation does nothing and the per-channel check
 * falls back to the app-wide switch.
 */
package no.priteria.routeplanner.common.pilot.interactors

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import no.priteria.routeplanner.common.pilot.model.PushChannel

@SuppressLint("DefaultLocale")
class AndroidPushChannelsRepository(private val context: Context) : PushChannelsInteractor {

    private val notificationManagerCompat = NotificationManagerCompat.from(context)
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun create(channel: PushChannel) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // The visible name is the title resource if one is set, otherwise the name lowercased with
        // its first letter capitalized in the default locale, e.g. "DELAYS" becomes "Delays".
        val name = channel.titleResId?.let {
            context.getString(it)
        } ?: channel.name.lowercase().capitalize()
        // The channel id is registered lowercased.
        val channelLocal =
            NotificationChannel(channel.id.lowercase(), name, NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(channelLocal)
    }

    override fun isEnabled(channel: PushChannel): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            /**
             * A channel the user has switched off reports IMPORTANCE_NONE.
             */
            notificationManager
                .getNotificationChannel(channel.id)
                .importance != NotificationManager.IMPORTANCE_NONE
        else arePushNotificationsEnabled()

    override fun arePushNotificationsEnabled(): Boolean = notificationManagerCompat.areNotificationsEnabled()
}
