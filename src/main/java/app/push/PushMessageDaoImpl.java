/*
 * Implements the push message DAO over a Room database. Write methods return Completables wrapping
 * InsertMessageTask, EntityInsertTask or UpdateMessageTask, which run only when subscribed, while
 * deleteExpired runs at once on the caller's thread. The two read methods pair a SQL query with
 * AllMessagesLoader or UnreadMessagesLoader and let RxRoom run it again whenever push_message
 * changes. The adapters built in the constructor own the shared statements those tasks acquire and
 * release.
 */
package app.push;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

import no.ralmelin.android.database.FaraDatabase;

import io.reactivex.Completable;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PushMessageDaoImpl extends PushMessageDao {

    public static final int VERSION = 0;
    public final RoomDatabase database;
    public final PushMessageInsertAdapter insertAdapter;
    public final PushMessageUpdateAdapter updateAdapter;
    public final ExpiredMessageDeleter expiryDeleter;

    public PushMessageDaoImpl(FaraDatabase database) {

        this.database = database;
        this.insertAdapter = new PushMessageInsertAdapter(database);
        new PushMessageDeleteAdapter(database);
        this.updateAdapter = new PushMessageUpdateAdapter(database);
        this.expiryDeleter = new ExpiredMessageDeleter(database);

    }

    @Override
    public final Completable insert(PushMessage pushMessage) {
        final InsertMessageTask insertMessageTask = new InsertMessageTask(this, pushMessage);
        // fromCallable defers the work, so nothing is written until the Completable is subscribed.
        return Completable.fromCallable(insertMessageTask);
    }

    @Override
    public final Completable insertAll(List pushMessages) {
        final EntityInsertTask insertAll = new EntityInsertTask(this, pushMessages);
        // Same deferred pattern for a whole list at once.
        return Completable.fromCallable(insertAll);
    }

    @Override
    public final Completable update(PushMessage entity) {
        final PushMessage pushMessage = (PushMessage) entity;
        final UpdateMessageTask updateMessageTask = new UpdateMessageTask(this, pushMessage);
        return Completable.fromCallable(updateMessageTask);
    }

    @Override
    public final void deleteExpired(long expiry) {
        final RoomDatabase database = this.database;
        // Throws when called on the main thread, so callers such as ExpireMessagesAction must run
        // it elsewhere.
        database.assertNotMainThread();

        final SharedSQLiteStatement deleter = this.expiryDeleter;
        final SupportSQLiteStatement statement = deleter.acquire();

        // Binds the single placeholder; a cutoff of 1000 deletes rows with expiry below 1000.
        statement.bindLong(1, expiry);
        database.beginTransaction();
        try {
            // Returns the count of deleted rows, which is not used here.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement goes back to the shared deleter only after the transaction ends, also
            // on failure.
            deleter.release(statement);
        }
    }

    @Override
    public final io.reactivex.Flowable<java.util.List<PushMessage>> getAllMessages() {

        // No bind arguments, hence 0; the newest received message comes first.
        final RoomSQLiteQuery obtained = RoomSQLiteQuery.acquire("SELECT * FROM push_message ORDER BY received DESC", 0);
        final String[] tables = new String[]{"push_message"};

        final AllMessagesLoader loader = new AllMessagesLoader(this, obtained);

        // Runs the loader again and emits a fresh list each time push_message is invalidated.
        return RxRoom.createFlowable(database, tables, loader);
    }

    @Override
    public final io.reactivex.Flowable<java.util.List<PushMessage>> getUnreadMessages() {
        // Same as getAllMessages but restricted to rows with read = 0.
        final RoomSQLiteQuery obtained = RoomSQLiteQuery.acquire("SELECT * FROM push_message WHERE read = 0 ORDER BY received DESC", 0);
        final String[] tables = new String[]{"push_message"};

        final UnreadMessagesLoader loader = new UnreadMessagesLoader(this, obtained);

        return RxRoom.createFlowable(database, tables, loader);
    }
}
