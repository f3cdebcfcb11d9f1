// Stand-in for the SDK class com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
// (transport-runtime), written for this build because no registry here serves Google's datatransport runtime.
// Only the members the program's merged callback classes call: the database function type, the cursor helper and
// the batch loading of stored events.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import java.util.ArrayList;
import java.util.List;

public final class SQLiteEventStore {

    /** How many events one batch loads. */
    public final EventStoreConfig config;

    public SQLiteEventStore(EventStoreConfig config) {
        this.config = config;
    }

    /** The stored events of the transport context (backend name and priority), at most limit of them. */
    public List<PersistedEvent> loadEvents(SQLiteDatabase db, TransportContext transportContext, int limit) {
        List<PersistedEvent> events = new ArrayList<>();
        Long contextId = tryWithCursor(db.query("transport_contexts", new String[]{"_id"}, "backend_name = ? and priority = ?",
                        new String[]{transportContext.getBackendName(), String.valueOf(PriorityMapping.toInt(transportContext.getPriority()))},
                        null, null, null),
                cursor -> cursor.moveToNext() ? cursor.getLong(0) : null);
        if (contextId == null) {
            return events;
        }
        tryWithCursor(db.query("events", new String[]{"_id", "transport_name"}, "context_id = ?", new String[]{contextId.toString()},
                        null, null, null, String.valueOf(limit)),
                cursor -> {
                    while (cursor.moveToNext()) {
                        events.add(PersistedEvent.create(cursor.getLong(0), transportContext,
                                EventInternal.builder().setTransportName(cursor.getString(1)).build()));
                    }
                    return null;
                });
        return events;
    }

    /** One metadata pair (name and value) of a stored event. */
    public static final class Metadata {

        public final String key;
        public final String value;

        public Metadata(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /** A step of work over the event database (a database, a cursor ...). */
    public interface Function<T, U> {

        U apply(T input);
    }

    /** Runs the function over the cursor and closes the cursor afterwards, also when the function fails. */
    public static <T> T tryWithCursor(Cursor cursor, Function<Cursor, T> function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
