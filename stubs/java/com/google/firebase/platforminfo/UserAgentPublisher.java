// Stand-in for the Firebase SDK interface com.google.firebase.platforminfo.UserAgentPublisher (firebase-common),
// written for this build because no registry here serves Firebase. Only the members the program calls.
package com.google.firebase.platforminfo;

public interface UserAgentPublisher {

    String getUserAgent();
}
