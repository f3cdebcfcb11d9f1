/*
 * Loads all rows of a Room query into PushMessage objects for the Flowable built by
 * PushMessageDaoImpl.getAllMessages. Each call() runs the held RoomSQLiteQuery against the DAO's
 * database, builds one PushMessage per row in cursor order, and closes the cursor before returning
 * the list.
 */
package app.push;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;

public final class AllMessagesLoader implements Callable {

    public final PushMessageDaoImpl dao;

    /**
     * Kept for the loader's lifetime so every call() can run the same query again.
     */
    public final RoomSQLiteQuery query;

    public AllMessagesLoader(PushMessageDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        // The local Cursor shadows the field, which is why the statement is read through
        // this.query.
        final Cursor query = DBUtil.query(dao.database, this.query, false);

        Object messages;
        try {
            // Indexes are looked up once before the loop; a missing column throws
            // IllegalArgumentException before any row is read.
            final int idIndex = query.getColumnIndexOrThrow("_id");
            final int messageIndex = query.getColumnIndexOrThrow("message");
            final int expiryIndex = query.getColumnIndexOrThrow("expiry");
            final int readIndex = query.getColumnIndexOrThrow("read");
            final int receivedIndex = query.getColumnIndexOrThrow("received");
            // Sized to the row count; a query with no rows yields an empty list, never null.
            final ArrayList result = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                final String message;
                if (query.isNull(messageIndex)) {
                    message = null;
                } else {
                    message = query.getString(messageIndex);
                }
                final long expiry = query.getLong(expiryIndex);
                // Any nonzero stored value means read, so 1 gives true and 0 gives false.
                final boolean read = query.getInt(readIndex) != 0;
                final long received = query.getLong(receivedIndex);
                final PushMessage item = new PushMessage(message, expiry, read, received);
                // The id is not a constructor argument, so it is set on the object afterwards.
                item.messageId = query.getLong(idIndex);
                result.add(item);
            }
            messages = result;
        } finally {
            // Runs even when mapping throws, so the cursor is not left open on failure.
            query.close();
        }

        return messages;
    }

    // releases the query once the loader is collected
    @Override
    public final void finalize() {
        query.release();
    }
}
