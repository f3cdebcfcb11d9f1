package profile.delete

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import app.logging.LoggerFactory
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
}
