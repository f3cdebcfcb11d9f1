/*
 * Decides whether a heartbeat is due and queues heartbeat work on a supplied Executor, but only
 * while UserUnlockState reports the context as unlocked. getUsage asks a HeartBeatStorage from the
 * injected provider whether one should be sent, marks it sent when it should, and returns GLOBAL
 * in that case and NONE otherwise. getTask and triggerHeartBeat pass this controller to
 * HeartbeatSerializer and QueryCallable, which run on the executor and can reach the public
 * fields.
 */
package app.heartbeat;

import android.content.Context;

import inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;

import os.UserUnlockState;

import providers.LazyProvider;

import tasks.TaskFactory;
import tasks.TaskImpl;

import useragent.UserAgentSource;

public final class HeartBeatController implements TaskProvider, HeartBeatChecker {

    public final Context context;
    public final Provider<HeartBeatStorage> heartBeatInfo;
    public final Set<HeartBeatConsumer> providers;
    public final Executor executor;
    public final Provider<UserAgentSource> userInfoProvider;

    public HeartBeatController(
            Context context, String key, Set<HeartBeatConsumer> set, Provider<UserAgentSource> userInfoProvider, Executor executor) {
        // The context and key go to the storage provider; the constructor never calls get() on it.
        LazyProvider storageProvider = new LazyProvider(1, context, key);
        this.heartBeatInfo = storageProvider;
        providers = set;
        this.executor = executor;
        this.userInfoProvider = userInfoProvider;
        this.context = context;
    }

    @Override
    public final TaskImpl getTask() {
        // While isUnlocked reports false, the returned task is already complete with an empty
        // string and nothing is queued on the executor.
        if (!UserUnlockState.isUnlocked(context)) {
            return TaskFactory.forResult("");
        } else {
            HeartbeatSerializer heartUsage = new HeartbeatSerializer(0, this);

            return TaskFactory.call(executor, heartUsage);
        }
    }

    @Override
    public final synchronized HeartBeatChecker.UsageType getUsage() {
        HeartBeatChecker.UsageType usage;
        long now = System.currentTimeMillis();
        HeartBeatStorage storage = heartBeatInfo.get();
        if (storage.shouldSendHeartBeat(now)) {

            usage = HeartBeatChecker.UsageType.GLOBAL;
            storage.markHeartBeatSent();
        } else {
            usage = HeartBeatChecker.UsageType.NONE;
        }

        return usage;
    }

    public final void triggerHeartBeat() {
        // With no consumers registered, or before unlock, a completed task is made and no work
        // reaches the executor.
        if (providers.size() <= 0) {
            TaskFactory.forResult(null);
        } else if (!UserUnlockState.isUnlocked(context)) {
            TaskFactory.forResult(null);
        } else {
            QueryCallable userAgentCallable = new QueryCallable(0, this);
            TaskFactory.call(executor, userAgentCallable);
        }
    }

    public HeartBeatController() {
        // Always throws via throw null, so usable instances come only from the five-argument
        // constructor.
        throw null;
    }
}
