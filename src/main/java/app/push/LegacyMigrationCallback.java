/*
 * Copies push messages from an old GcmMessage table into the Room push_message table and then
 * drops the old table. onCreate starts MigrateLegacyTableAction on the io scheduler, which opens
 * the old database file and calls migrateLegacyMessages. That method checks sqlite_master for the
 * table, turns each row into a PushMessage, inserts the whole list through the DAO and, once the
 * row query has been opened, drops the table. Only onCreate is overridden, so the migration starts
 * when Room first creates its database, not on later opens.
 */
package app.push;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import java.util.ArrayList;

import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import no.ralmelin.android.database.FaraDatabase;

import io.reactivex.Completable;

public final class LegacyMigrationCallback extends RoomDatabase.Callback {

    public static final Logger LOGGER = LoggerFactory.getLogger(LegacyMigrationCallback.class);
    public final Context context;

    public LegacyMigrationCallback(final Context context) {
        this.context = context;
    }

    public static void migrateLegacyMessages(final SQLiteDatabase database, final FaraDatabase faraDatabase) {

        // Any matching sqlite_master row counts as the table being present.
        final Cursor legacyCursor = database.rawQuery(
                "SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?",
                new String[]{"GcmMessage"}
        );

        boolean isLegacyMessageTableCreated = false;
        if (legacyCursor != null) {
            try {
                isLegacyMessageTableCreated = legacyCursor.getCount() > 0;
            } finally {
                legacyCursor.close();
            }
        }

        // Without the table there is nothing to copy and nothing to drop.
        if (!isLegacyMessageTableCreated) {
            LOGGER.getClass();
            return;
        }

        Cursor messagesCursor = database.query(
                "GcmMessage",
                null,
                null,
                null,
                null,
                null,
                null
        );

        // This return comes before the try, so on this path the table is left in place.
        if (messagesCursor == null) {
            LOGGER.getClass();
            return;
        }

        try {

            LOGGER.getClass();
            // Sized to the number of legacy rows.
            final ArrayList<PushMessage> migratedMessages = new ArrayList<>(messagesCursor.getCount());

            final int legacyMessageIndex = messagesCursor.getColumnIndex("message");
            final int legacyExpiryIndex = messagesCursor.getColumnIndex("expiry");
            final int legacyReceivedIndex = messagesCursor.getColumnIndex("received");
            final int legacyReadIndex = messagesCursor.getColumnIndex("read");

            // This return sits inside the try, so the finally still closes the cursor and drops
            // the table without any rows copied.
            if (legacyMessageIndex == -1 || legacyExpiryIndex == -1 || legacyReceivedIndex == -1 || legacyReadIndex == -1) {
                // a column is missing, so nothing is migrated
                return;
            }

            // moveToFirst returns false on an empty table, so the loop is skipped and an empty
            // list is inserted.
            for (boolean moved = messagesCursor.moveToFirst(); moved; moved = messagesCursor.moveToNext()) {
                final String legacyMessage = messagesCursor.getString(legacyMessageIndex);
                final long legacyExpiry = messagesCursor.getLong(legacyExpiryIndex);

                // messageId stays 0, so the insert adapter's nullif sends NULL for _id rather than
                // any legacy id; only a stored read of 1 means read, while 0 or any other value
                // means unread.
                final PushMessage push = new PushMessage(
                        legacyMessage,
                        legacyExpiry,
                        messagesCursor.getInt(legacyReadIndex) == 1,
                        messagesCursor.getLong(legacyReceivedIndex)
                );

                migratedMessages.add(push);
            }

            // insert the migrated messages
            faraDatabase.pushMessageDao().insertAll(migratedMessages).blockingAwait();
        } finally {
            // regardless of the outcome we clean up the cursor and the table
            messagesCursor.close();
            // blockingAwait above holds this thread until the insert finishes and rethrows its
            // error, which still reaches the caller after this drop.
            dropLegacyTable(database);
        }
    }

    public static void dropLegacyTable(final SQLiteDatabase database) {
        try {
            // IF EXISTS makes a repeated drop harmless; a SQLException from it is caught and not
            // rethrown.
            database.execSQL("DROP TABLE IF EXISTS GcmMessage;");
        } catch (SQLException exception) {
            LOGGER.getClass();
        }
    }

    @Override
    public final void onCreate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        final MigrateLegacyTableAction action = new MigrateLegacyTableAction(this);

        // Runs off the calling thread, where migrateLegacyMessages blocks on the insert.
        Completable.fromAction(action)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
