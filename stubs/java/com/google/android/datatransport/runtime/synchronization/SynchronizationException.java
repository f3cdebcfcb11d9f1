// Stand-in for the SDK class com.google.android.datatransport.runtime.synchronization.SynchronizationException
// (transport-runtime), written for this build because no registry here serves Google's datatransport runtime:
// thrown when the event store's database cannot be opened in time.
package com.google.android.datatransport.runtime.synchronization;

public class SynchronizationException extends RuntimeException {

    public SynchronizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
