/*
 * Runs submitted tasks one at a time, in submission order, on a single worker thread; each
 * Callable is wrapped in CreditTaskRunnable before execution.
 */
package com.torletro.videoaddesigner.templatexml.network;

import com.torletro.videoaddesigner.credit.CreditTaskRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialTaskExecutor {
    public final ExecutorService executor;

    public SerialTaskExecutor() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public final void runTask(Callable r) {
        this.executor.execute(new CreditTaskRunnable(r, 7));
    }
}
