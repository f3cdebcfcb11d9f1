package app.push;

import android.content.Context;

import app.order.Database;

import lazy.Singletons;

import reactive.ActionCompletable;

/**
 * Removes expired push messages once the database has been created.
 */
public final class ExpiryCallback extends Database.Callback {

    public final Context context;

    public ExpiryCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onCreate(sqlitedb.SqliteConnection database) {
        final ExpireMessagesAction action = new ExpireMessagesAction(this);

        // The deletion runs off the calling thread, because deleteExpired refuses to run on the
        // main thread.
        new ActionCompletable(1, action)
                .subscribeOn(Singletons.tertiary)
                .subscribe();
    }
}
