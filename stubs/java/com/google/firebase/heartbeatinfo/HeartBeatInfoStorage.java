// Stand-in for the Firebase SDK class com.google.firebase.heartbeatinfo.HeartBeatInfoStorage (firebase-common),
// written for this build because no registry here serves Firebase. Heartbeats are kept in memory only (the SDK
// keeps them in shared preferences and sends them with its requests); nothing is sent anywhere.
package com.google.firebase.heartbeatinfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class HeartBeatInfoStorage {

    private final Map<Long, String> heartBeats = new LinkedHashMap<>();

    public synchronized void storeHeartBeat(long millis, String userAgent) {
        heartBeats.put(millis, userAgent);
    }
}
