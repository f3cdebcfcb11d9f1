// Stand-in for the SDK class com.google.android.datatransport.runtime.scheduling.persistence.EventStoreConfig
// (transport-runtime), written for this build because no registry here serves Google's datatransport runtime:
// how many events one batch loads. Only the members the program calls.
package com.google.android.datatransport.runtime.scheduling.persistence;

public final class EventStoreConfig {

    private final int loadBatchSize;

    public EventStoreConfig(int loadBatchSize) {
        this.loadBatchSize = loadBatchSize;
    }

    public int getLoadBatchSize() {
        return loadBatchSize;
    }
}
