/*
 * Supplies the reusable SQL that deletes push_message rows whose expiry is strictly before the
 * bound value.
 */
package app.push;

import androidx.room.SharedSQLiteStatement;

import no.ralmelin.android.database.FaraDatabase;

public final class ExpiredMessageDeleter extends SharedSQLiteStatement {

    public ExpiredMessageDeleter(FaraDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Strict less-than: with 1000 bound, a row with expiry 999 is deleted and one with 1000
        // stays.
        return "DELETE FROM push_message WHERE expiry < ?";
    }
}
