/*
 * Submits the given task to the shared ThreadUtils executor.
 */
package com.torletro.videoaddesigner.credit;

import storage.ThreadUtils;

public class ExecutorUtil {
    public static void execute(Runnable runnable) {
        ThreadUtils.EXECUTOR.execute(runnable);
    }
}
