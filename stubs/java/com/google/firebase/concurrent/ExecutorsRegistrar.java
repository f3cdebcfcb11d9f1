// Stand-in for the Firebase SDK class com.google.firebase.concurrent.ExecutorsRegistrar (firebase-common), written
// for this build because no registry here serves Firebase. Only the shared executors the program reads: a
// background pool sized to the processors and a pool for blocking work, each made on first use.
package com.google.firebase.concurrent;

import com.google.firebase.components.Lazy;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorsRegistrar {

    public static final Lazy<ScheduledExecutorService> BG_EXECUTOR = new Lazy<>(
            () -> Executors.newScheduledThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors())));

    public static final Lazy<ScheduledExecutorService> BLOCKING_EXECUTOR = new Lazy<>(
            () -> Executors.newScheduledThreadPool(4));

    private ExecutorsRegistrar() {
    }
}
