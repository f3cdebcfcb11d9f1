// Stand-in for the SDK interface
// com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore (transport-runtime),
// written for this build because no registry here serves Google's datatransport runtime. Only the members the
// program calls.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

public interface ClientHealthMetricsStore {

    void recordLogEventDropped(long eventsDroppedCount, LogEventDropped.Reason reason, String logSource);
}
