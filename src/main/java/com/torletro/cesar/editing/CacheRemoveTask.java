/*
 * Runnable that, when run, removes one key from a CESARPlayer.WarningListener's pending
 * collection, so it can be posted to another thread.
 */
package com.torletro.cesar.editing;

public class CacheRemoveTask implements Runnable {
    public final CESARPlayer.WarningListener cache;
    public final String key;

    public CacheRemoveTask(CESARPlayer.WarningListener cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    @Override
    public final void run() {
        cache.pending.remove(key);
    }
}
