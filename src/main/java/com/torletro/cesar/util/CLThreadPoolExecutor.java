/*
 * Extends ThreadPoolExecutor without overriding any behavior, so its pools act exactly like the
 * standard executor.
 */
package com.torletro.cesar.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The thread pool MediaManager runs its slots' sample reads on.
 */
public class CLThreadPoolExecutor extends ThreadPoolExecutor {

    public CLThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue) {
        // The five-argument superclass constructor uses the default thread factory and the abort
        // rejection policy.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }
}
