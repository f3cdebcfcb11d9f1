/*
 * Opens the old database file read-write and passes it, with the FaraDatabase singleton, to
 * migrateLegacyMessages, then closes it.
 */
package app.push;

import android.database.sqlite.SQLiteDatabase;

import io.reactivex.functions.Action;

import no.ralmelin.android.database.FaraDatabase;

public final class MigrateLegacyTableAction implements Action {

    public final LegacyMigrationCallback callback;

    public MigrateLegacyTableAction(LegacyMigrationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {

        final LegacyMigrationCallback legacy = this.callback;
        try {

            final FaraDatabase database = FaraDatabase.getInstance(legacy.context);
            final String path = legacy.context.getDatabasePath("TransitMobilApp.db").getPath();
            // Without a create flag the open fails when the file does not exist; that exception is
            // caught below, so no migration takes place.
            final SQLiteDatabase opened = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);

            LegacyMigrationCallback.migrateLegacyMessages(opened, database);

            opened.close();
        } catch (Exception exception) {
            LegacyMigrationCallback.LOGGER.getClass();
        }
        LegacyMigrationCallback.LOGGER.getClass();
    }
}
