/*
 * Hooks into Room's database callbacks to start ExpireMessagesAction on the RxJava io scheduler
 * after creation and again on every open.
 */
package app.push;

import android.content.Context;

import androidx.room.RoomDatabase;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Completable;

/**
 * Removes expired push messages when the database is created and each time it is opened.
 */
public final class ExpiryCallback extends RoomDatabase.Callback {

    public final Context context;

    public ExpiryCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onCreate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        final ExpireMessagesAction action = new ExpireMessagesAction(this);

        // subscribeOn(io) moves the delete off the calling thread, which deleteExpired requires
        // since it asserts it is not on the main thread; completion is not awaited here.
        Completable.fromAction(action)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    public final void onOpen(androidx.sqlite.db.SupportSQLiteDatabase database) {
        // Reuses the create path so the same cleanup runs on each open.
        onCreate(database);
    }
}
