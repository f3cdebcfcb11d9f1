/*
 * Rewrites one PushMessage row inside a database transaction when the Completable returned by
 * PushMessageDaoImpl.update is subscribed.
 */
package app.push;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class UpdateMessageTask implements Callable {

    public final PushMessageDaoImpl dao;
    public final PushMessage message;

    public UpdateMessageTask(PushMessageDaoImpl dao, PushMessage message) {
        this.dao = dao;
        this.message = message;
    }

    @Override
    public final Object call() {
        final PushMessageDaoImpl dao = this.dao;
        final RoomDatabase database = dao.database;

        database.beginTransaction();
        try {
            final PushMessageUpdateAdapter adapter = dao.updateAdapter;
            final PushMessage message = this.message;
            // The adapter shares this statement between callers, so it is handed back in finally
            // even if bind or update throws.
            final SupportSQLiteStatement statement = adapter.acquire();
            try {
                adapter.bind(statement, message);
                // The affected-row count is ignored, so a messageId with no matching row changes
                // nothing and raises no error.
                statement.executeUpdateDelete();
            } finally {
                adapter.release(statement);
            }
            // Reached only if the update returned normally; otherwise endTransaction rolls it
            // back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // The Completable only needs completion, so null is returned.
        return null;
    }
}
