/*
 * Builds the statement that rewrites every column of one push_message row, matched by _id.
 */
package app.push;

import androidx.room.EntityDeletionOrUpdateAdapter;

import no.ralmelin.android.database.FaraDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PushMessageUpdateAdapter extends EntityDeletionOrUpdateAdapter {

    public final void bind(SupportSQLiteStatement statement, Object entity) {
        final PushMessage value = (PushMessage) entity;
        // messageId is bound to placeholders 1 and 6, so the key never changes: messageId 7 gives
        // SET _id = 7 and WHERE _id = 7.
        statement.bindLong(1, value.messageId);
        if (value.message == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.message);
        }
        statement.bindLong(3, value.expiry);
        // 1 for read, 0 for unread, which the loaders' nonzero test reads back unchanged.
        statement.bindLong(4, (long) (value.read ? 1 : 0));
        statement.bindLong(5, value.received);
        statement.bindLong(6, value.messageId);
    }

    public PushMessageUpdateAdapter(FaraDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE OR ABORT `push_message` SET `_id` = ?,`message` = ?,`expiry` = ?,`read` = ?,`received` = ? WHERE `_id` = ?";
    }
}
