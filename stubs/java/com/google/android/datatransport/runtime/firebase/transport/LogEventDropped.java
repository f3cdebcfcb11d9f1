// Stand-in for the SDK class com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
// (transport-runtime), written for this build because no registry here serves Google's datatransport runtime.
// Only the members the program calls: the reasons an event is dropped (the SDK's spelling).
package com.google.android.datatransport.runtime.firebase.transport;

public final class LogEventDropped {

    private LogEventDropped() {
    }

    public enum Reason {
        REASON_UNKNOWN,
        MESSAGE_TOO_OLD,
        CACHE_FULL,
        PAYLOAD_TOO_BIG,
        MAX_RETRIES_REACHED,
        INVALID_PAYLOD,
        SERVER_ERROR
    }
}
