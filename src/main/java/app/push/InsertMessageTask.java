/*
 * Inserts one PushMessage inside a database transaction when the Completable returned by
 * PushMessageDaoImpl.insert is subscribed.
 */
package app.push;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class InsertMessageTask implements Callable {

    public final PushMessageDaoImpl dao;
    public final PushMessage message;

    public InsertMessageTask(PushMessageDaoImpl dao, PushMessage message) {
        this.dao = dao;
        this.message = message;
    }

    @Override
    public final Object call() {
        final PushMessageDaoImpl dao = this.dao;
        final RoomDatabase database = dao.database;

        database.beginTransaction();
        try {
            final PushMessageInsertAdapter adapter = dao.insertAdapter;
            final PushMessage message = this.message;
            // The adapter shares this statement between callers, so it is handed back in finally
            // even if bind or insert throws.
            final SupportSQLiteStatement statement = adapter.acquire();
            try {
                adapter.bind(statement, message);
                statement.executeInsert();
            } finally {
                adapter.release(statement);
            }
            // Reached only if the insert returned normally; otherwise endTransaction rolls the
            // insert back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // The Completable only needs completion, so null is returned.
        return null;
    }
}
