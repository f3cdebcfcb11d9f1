/*
 * Runs one local-data clearing step per instance, chosen by step. LocalDataClearer chains steps 0,
 * 1 and 2 in that order.
 */
package profile.delete

import android.app.NotificationManager
import app.provider.ContentContract as ContentResolverApi
import androidx.core.content.ContextCompat as ColorResolver
import java.util.concurrent.Callable

class LocalDataClearTask(
    private val clearer: LocalDataClearer,
    private val step: Int,
) : Callable<Any?> {

    override fun call(): Any? = when (step) {
        0 -> clearer.database.clearAllTables()
        1 -> {
            // When no NotificationManager is returned, requireNotNull throws
            // IllegalArgumentException with this message, and the step fails.
            val notificationManager = requireNotNull(ColorResolver.getSystemService(clearer.context, NotificationManager::class.java)) {
                "NotificationManager was null"
            }
            (notificationManager as NotificationManager).cancelAll()
        }
        else -> {
            // Any step other than 0 or 1 deletes through a provider URI built from the authority
            // and "eraseAll", passing no selection.
            val uri = ContentResolverApi.buildContentUri(
                clearer.authority,
                "eraseAll"
            )
            clearer.contentResolver.delete(uri, null, null)
        }
    }
}
