package com.torletro.shutterstock.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import storage.ThreadUtils;

/**
 * The stock library's thread pools: the shared cached pool is storage.ThreadUtils.EXECUTOR.
 */
public final class ThreadUtil {
    public static final ExecutorService cachedThreadPool = ThreadUtils.EXECUTOR;

    private ThreadUtil() {
    }

    /**
     * A pool of at most maxThreads threads that queues further tasks; idle threads exit after 60
     * seconds and are recreated when needed.
     */
    public static ExecutorService newFlexThreadPool(int maxThreads) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxThreads, maxThreads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
