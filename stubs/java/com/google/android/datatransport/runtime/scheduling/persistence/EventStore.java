// Stand-in for the SDK interface com.google.android.datatransport.runtime.scheduling.persistence.EventStore
// (transport-runtime), written for this build because no registry here serves Google's datatransport runtime.
// Only the members the program calls.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore {

    Iterable<PersistedEvent> loadBatch(TransportContext transportContext);

    void recordSuccess(Iterable<PersistedEvent> events);
}
