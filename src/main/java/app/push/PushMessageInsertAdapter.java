package app.push;

import app.order.EntityAdapter;

import no.ralmelin.android.database.FaraDatabase;

import sqlite.SqlStatement;

public final class PushMessageInsertAdapter extends EntityAdapter {

    public final void bind(SqlStatement statement, Object entity) {
        final PushMessage value = (PushMessage) entity;

        // A messageId of 0 becomes NULL through nullif in the SQL, which lets SQLite assign the
        // id.
        statement.bindLong(1, value.messageId);
        if (value.message == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.message);
        }

        statement.bindLong(3, value.expiry);
        // The boolean is stored as 1 or 0.
        statement.bindLong(4, (long) (value.read ? 1 : 0));
        statement.bindLong(5, value.received);
    }

    public PushMessageInsertAdapter(FaraDatabase database) {
        super(database, 1);
    }

    @Override
    public final String createQuery() {
        // With OR ABORT, a duplicate _id fails the statement instead of replacing the existing
        // row.
        return "INSERT OR ABORT INTO `push_message` (`_id`,`message`,`expiry`,`read`,`received`) VALUES (nullif(?, 0),?,?,?,?)";
    }
}
