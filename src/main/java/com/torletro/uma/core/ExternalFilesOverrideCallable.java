/*
 * Builds the path of an override file inside the app's external files directory and returns it as
 * a Callable result.
 */
package com.torletro.uma.core;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Returns <code>uma-override.txt</code> which is put under {@link Context#getExternalFilesDir(String)}
 */
public class ExternalFilesOverrideCallable implements Callable {
    public final Context appContext;

    public ExternalFilesOverrideCallable(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public final Object call() {
        // getExternalFilesDir returns null when shared storage is unavailable, and the result is
        // then null. The file's existence is never checked.
        File filesDir = appContext.getExternalFilesDir(null);
        return filesDir != null ? new File(filesDir, "uma-override.txt") : null;
    }
}
