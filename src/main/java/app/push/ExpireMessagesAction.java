/*
 * The callback supplies only the Context; run() fetches the DAO from the FaraDatabase singleton
 * and passes TrustedTime.currentMillis() as the cutoff to deleteExpired, on whatever thread runs
 * it.
 */
package app.push;

import io.reactivex.functions.Action;

import no.ralmelin.android.database.FaraDatabase;
import no.ralmelin.android.utils.TrustedTime;

/**
 * Removes the expired push messages from the database.
 */
public final class ExpireMessagesAction implements Action {

    public final ExpiryCallback callback;

    public ExpireMessagesAction(ExpiryCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        final PushMessageDao dao = FaraDatabase.getInstance(callback.context).pushMessageDao();
        dao.deleteExpired(TrustedTime.currentMillis());
    }
}
