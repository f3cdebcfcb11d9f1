/*
 * Provides one shared Room database holding push messages. getInstance is synchronized on the
 * companion and returns the cached instance when one exists. Otherwise it builds the fara-database
 * file with the legacy-migration and expiry callbacks and caches the result.
 */
package no.ralmelin.android.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.push.ExpiryCallback
import app.push.LegacyMigrationCallback
import app.push.PushMessageDao

abstract class FaraDatabase : RoomDatabase() {

    abstract fun pushMessageDao(): PushMessageDao

    companion object {

        @JvmField
        var instance: FaraDatabase? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FaraDatabase = instance ?: run {
            if ("fara-database".isBlank()) {
                throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
            }
            val builder = Room.databaseBuilder(context, FaraDatabase::class.java, "fara-database")
            // database callbacks, run in the order they are added
            builder.addCallback(LegacyMigrationCallback(context))
            builder.addCallback(ExpiryCallback(context))
            // The result is stored before the lock is released, so a caller waiting in getInstance
            // receives this same database instead of opening a second one.
            builder.build()
                .also { db ->
                    instance = db
                }
        }

    }
}
