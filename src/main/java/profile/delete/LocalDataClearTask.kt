package profile.delete

import android.app.NotificationManager
import app.database.ContentResolverApi
import app.storage.ColorResolver
import java.util.concurrent.Callable

class LocalDataClearTask(
    private val clearer: LocalDataClearer,
    private val step: Int,
) : Callable<Any?> {

    /**
     * Step 0 clears the database, 1 cancels notifications, any other value erases provider data.
     */
    override fun call(): Any? = when (step) {
        0 -> clearer.database.clearAllTables()
        1 -> {
            // Fails with IllegalArgumentException when no manager is returned, so the caller's
            // error path runs.
            val notificationManager = requireNotNull(ColorResolver.notificationManager(clearer.context)) {
                "NotificationManager was null"
            }
            (notificationManager as NotificationManager).cancelAll()
        }
        else -> {
            val uri = ContentResolverApi.buildUri(
                clearer.authority,
                "eraseAll"
            )
            // Null selection and arguments delete every row the provider exposes at that uri.
            clearer.contentResolver.delete(uri, null, null)
        }
    }
}
