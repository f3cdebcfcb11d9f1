package app.push;

import app.order.EntityAdapter;

import no.ralmelin.android.database.FaraDatabase;

/**
 * Builds the delete-by-id statement for push_message.
 */
public final class PushMessageDeleteAdapter extends EntityAdapter {

    public PushMessageDeleteAdapter(FaraDatabase database) {
        super(database, 0);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `push_message` WHERE `_id` = ?";
    }
}
