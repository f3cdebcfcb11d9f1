package profile.delete

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import org.slf4j.LoggerFactory
import io.reactivex.Completable
import no.ralmelin.android.database.FaraDatabase

/**
 * Holds every handle the clearing tasks use; authority names the provider wiped at erase time.
 */
class LocalDataClearer(
    val context: Context,
    val contentResolver: ContentResolver,
    val sharedPreferences: SharedPreferences,
    val database: FaraDatabase,
    val authority: String,
) {
    val logger = LoggerFactory.getLogger(LocalDataClearer::class.java)

    /**
     * Clears the database, cancels notifications (a failure there is only logged), erases the
     * provider data, then deletes the stored files and the shared preferences, in that order.
     */
    fun clearAll(): Completable =
        Completable.fromCallable(LocalDataClearTask(this, 0))
            .andThen(Completable.fromCallable(LocalDataClearTask(this, 1))
                .onErrorResumeNext { CancelNotificationsErrorHandler(this).invoke(it) as Completable })
            .andThen(Completable.fromCallable(LocalDataClearTask(this, 2)))
            .andThen(Completable.fromCallable(ClearStorageTask(this, 0)))
            .andThen(Completable.fromCallable(ClearStorageTask(this, 1)))
}
