// Stand-in for the Firebase SDK marker interface com.google.firebase.heartbeatinfo.HeartBeatConsumer
// (firebase-common), written for this build because no registry here serves Firebase.
package com.google.firebase.heartbeatinfo;

public interface HeartBeatConsumer {
}
