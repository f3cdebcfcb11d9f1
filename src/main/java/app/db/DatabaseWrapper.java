package app.db;

import app.sqlite.OpenHelper;
import app.sqlite.SqlDatabase;

public final class DatabaseWrapper implements OpenHelper, DelegatingOpenHelper {

    public static final class StatementWrapper implements SqlDatabase {

        @Override
        public final void close() {
            throw null;
        }
    }

    @Override
    public final SqlDatabase getDatabase() {
        throw null;
    }

    /**
     * Reports no underlying helper: callers asking for the delegate get null.
     */
    @Override
    public final OpenHelper getDelegate() {
        return null;
    }

    @Override
    public final void close() {
        throw null;
    }

    @Override
    public final String getDatabaseName() {
        throw null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }
}
