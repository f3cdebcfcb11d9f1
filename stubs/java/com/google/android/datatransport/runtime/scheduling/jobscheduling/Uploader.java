// Stand-in for the SDK class com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
// (transport-runtime), written for this build because no registry here serves Google's datatransport runtime.
// Only the members the program calls: the stores an upload reads its batch from and reports dropped events to.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

public class Uploader {

    public final EventStore eventStore;
    public final ClientHealthMetricsStore clientHealthMetricsStore;

    public Uploader(EventStore eventStore, ClientHealthMetricsStore clientHealthMetricsStore) {
        this.eventStore = eventStore;
        this.clientHealthMetricsStore = clientHealthMetricsStore;
    }
}
