/*
 * Builds the statement that inserts one PushMessage, binding fields in the column order listed in
 * createQuery.
 */
package app.push;

import androidx.room.EntityInsertionAdapter;

import no.ralmelin.android.database.FaraDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PushMessageInsertAdapter extends EntityInsertionAdapter {

    public final void bind(SupportSQLiteStatement statement, Object entity) {
        final PushMessage value = (PushMessage) entity;

        // Placeholder 1 feeds nullif(?, 0), so a messageId of 0 is inserted as NULL.
        statement.bindLong(1, value.messageId);
        if (value.message == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.message);
        }

        statement.bindLong(3, value.expiry);
        // Stores read as 1 and unread as 0.
        statement.bindLong(4, (long) (value.read ? 1 : 0));
        statement.bindLong(5, value.received);
    }

    public PushMessageInsertAdapter(FaraDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement and throw.
        return "INSERT OR ABORT INTO `push_message` (`_id`,`message`,`expiry`,`read`,`received`) VALUES (nullif(?, 0),?,?,?,?)";
    }
}
