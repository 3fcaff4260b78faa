package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Remote Config's ConfigCacheClient (com.google.firebase:firebase-config,
 * which Maven Central does not serve): the in-memory cache of the last stored config container.
 * Nothing is written to disk.
 */
public class ConfigCacheClient {
    private Task<ConfigContainer> cachedContainerTask = null;

    /**
     * The continuation run after a container was stored (the library's shrunk name): keeps it as
     * the cached one when asked to, and answers it.
     */
    public static Task<ConfigContainer> a(ConfigCacheClient client, boolean updateInMemory, ConfigContainer container, Void unused) {
        if (updateInMemory) {
            synchronized (client) {
                client.cachedContainerTask = Tasks.forResult(container);
            }
        }
        return Tasks.forResult(container);
    }
}
