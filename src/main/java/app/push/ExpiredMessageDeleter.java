package app.push;

import app.order.SharedStatement;

import no.ralmelin.android.database.FaraDatabase;

public final class ExpiredMessageDeleter extends SharedStatement {

    public ExpiredMessageDeleter(FaraDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // The comparison is strict, so a message whose expiry equals the bound time is kept.
        return "DELETE FROM push_message WHERE expiry < ?";
    }
}
