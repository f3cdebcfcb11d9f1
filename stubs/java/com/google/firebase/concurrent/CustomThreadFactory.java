// Stand-in for the Firebase SDK class com.google.firebase.concurrent.CustomThreadFactory (firebase-common),
// written for this build because no registry here serves Firebase. Threads it makes run their task with the
// given priority and strict-mode policy; only the members the program calls.
package com.google.firebase.concurrent;

import android.os.Process;
import android.os.StrictMode;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class CustomThreadFactory implements ThreadFactory {

    private static final ThreadFactory DEFAULT = Executors.defaultThreadFactory();
    private final AtomicLong threadCount = new AtomicLong();
    private final String namePrefix;
    public final int priority;
    public final StrictMode.ThreadPolicy policy;

    public CustomThreadFactory(String namePrefix, int priority, StrictMode.ThreadPolicy policy) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        this.policy = policy;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = DEFAULT.newThread(() -> {
            Process.setThreadPriority(priority);
            if (policy != null) {
                StrictMode.setThreadPolicy(policy);
            }
            r.run();
        });
        thread.setName(String.format("%s Thread #%d", namePrefix, threadCount.getAndIncrement()));
        return thread;
    }
}
