// Stand-in for the Firebase SDK class com.google.firebase.heartbeatinfo.DefaultHeartBeatController
// (firebase-common), written for this build because no registry here serves Firebase. It only holds what it is
// built from; heartbeats go to an in-memory HeartBeatInfoStorage and nothing is sent anywhere.
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Set;
import java.util.concurrent.Executor;

public class DefaultHeartBeatController {

    public final Provider<HeartBeatInfoStorage> storageProvider;
    public final Provider<UserAgentPublisher> userAgentProvider;
    private final Context applicationContext;
    private final Set<HeartBeatConsumer> consumers;
    private final Executor backgroundExecutor;

    public DefaultHeartBeatController(Context context, String persistenceKey, Set<HeartBeatConsumer> consumers,
                                      Provider<UserAgentPublisher> userAgentProvider, Executor backgroundExecutor) {
        final HeartBeatInfoStorage storage = new HeartBeatInfoStorage();
        this.storageProvider = () -> storage;
        this.userAgentProvider = userAgentProvider;
        this.applicationContext = context;
        this.consumers = consumers;
        this.backgroundExecutor = backgroundExecutor;
    }
}
