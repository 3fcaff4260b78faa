/*
 * Shared thread pools, plus a helper that posts work to the main thread.
 */
package storage;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {
    /**
     * With no core threads and a SynchronousQueue, each task goes to an idle thread if there is
     * one, or else to a new thread; idle threads end after 20 seconds.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 20, TimeUnit.SECONDS, new SynchronousQueue<>());

    public static ThreadPoolExecutor createSingleExecutor() {
        // At most one thread runs tasks in submission order. Further tasks wait in an unbounded
        // queue, and the thread ends after 60 idle seconds.
        return new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    public static void postToMainThread(Runnable runnable) {
        // A new Handler is made for each call, and the runnable always runs later on the main
        // looper, even when this is called from the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
