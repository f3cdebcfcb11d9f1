/*
 * Builds the statement that deletes one push_message row by its primary key.
 */
package app.push;

import androidx.room.EntityDeletionOrUpdateAdapter;

import no.ralmelin.android.database.FaraDatabase;

public final class PushMessageDeleteAdapter extends EntityDeletionOrUpdateAdapter {

    public PushMessageDeleteAdapter(FaraDatabase database) {
        super(database);
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        // Only messageId is bound; a message never stored keeps 0 and matches only a row whose _id
        // is 0.
        statement.bindLong(1, ((PushMessage) entity).messageId);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `push_message` WHERE `_id` = ?";
    }
}
