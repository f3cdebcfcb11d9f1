// Stand-in for the SDK enum com.google.android.datatransport.Priority (transport-api), written for this build
// because no registry here serves Google's datatransport: how urgently a transport context's events are sent.
package com.google.android.datatransport;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
