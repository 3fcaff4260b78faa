/*
 * Wakes every thread waiting on a shared monitor once a resource task ends, whether it completed
 * or failed, so a caller can block on that lock until the task is done.
 */
package com.torletro.cesar.renderengine;

public class LockNotifyCallback implements ResourceCacheManager.ResourceTaskCallback {
    public final Object lock;

    public LockNotifyCallback(ResourceCacheManager manager, Object lock) {
        this.lock = lock;
    }

    @Override
    public final void onComplete(ResourceCacheManager.ResourceTask task) {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public final void onError(ResourceCacheManager.ResourceTask task) {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
