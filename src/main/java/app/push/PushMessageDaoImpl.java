package app.push;

import app.order.Database;
import app.order.QueryFlows;
import app.order.SharedStatement;
import app.order.SqlQuery;

import java.util.ArrayList;

import no.ralmelin.android.database.FaraDatabase;

import reactive.CallableCompletable;

import sqlite.SqlStatement;

/**
 * Wires the statement adapters and loaders for push_message onto one database.
 */
public final class PushMessageDaoImpl extends PushMessageDao {

    public static final int VERSION = 0;
    public final Database database;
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
    public final CallableCompletable f(PushMessage pushMessage) {
        final InsertMessageTask insertMessageTask = new InsertMessageTask(this, pushMessage);
        // The returned completable does no database work until it is subscribed.
        return new CallableCompletable(1, insertMessageTask);
    }

    @Override
    public final CallableCompletable g(ArrayList pushMessages) {
        final InsertMessagesTask insertAll = new InsertMessagesTask(this, pushMessages);
        return new CallableCompletable(1, insertAll);
    }

    @Override
    public final CallableCompletable n(Object entity) {
        final PushMessage pushMessage = (PushMessage) entity;
        final UpdateMessageTask updateMessageTask = new UpdateMessageTask(this, pushMessage);
        return new CallableCompletable(1, updateMessageTask);
    }

    @Override
    public final void deleteExpired(long expiry) {
        final Database database = this.database;
        // The delete is synchronous and must not run on the main thread.
        database.assertNotMainThread();

        final SharedStatement deleter = this.expiryDeleter;
        final SqlStatement statement = deleter.acquire();

        statement.bindLong(1, expiry);
        database.beginTransaction();
        try {
            // If this throws, the transaction rolls back and the statement is still released.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleter.release(statement);
        }
    }

    @Override
    public final flow.QueryStream getAllMessages() {

        // Rows are ordered newest-received first.
        final SqlQuery obtained = SqlQuery.acquire("SELECT * FROM push_message ORDER BY received DESC");
        // Listing the table makes the stream emit again whenever push_message changes.
        final String[] tables = new String[]{"push_message"};

        final AllMessagesLoader loader = new AllMessagesLoader(this, obtained);

        return QueryFlows.createFlowable(database, tables, loader);
    }

    @Override
    public final flow.QueryStream getUnreadMessages() {
        // Only rows with read equal to 0 are included, newest-received first.
        final SqlQuery obtained = SqlQuery.acquire("SELECT * FROM push_message WHERE read = 0 ORDER BY received DESC");
        final String[] tables = new String[]{"push_message"};

        final UnreadMessagesLoader loader = new UnreadMessagesLoader(this, obtained);

        return QueryFlows.createFlowable(database, tables, loader);
    }
}
