/*
 * Supplies the path of an override file at the top of shared external storage, or null if the
 * directory lookup throws.
 */
package com.torletro.uma.core;

import android.os.Environment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Returns <code>uma-override.txt</code> which is put under {@link Environment#getExternalStorageDirectory()}
 */
public class PublicStorageOverrideCallable implements Callable {
    @Override
    public final Object call() {
        File overrideFile;
        try {
            // Only builds the path; it never checks whether the file exists or can be read.
            overrideFile = new File(Environment.getExternalStorageDirectory(), "uma-override.txt");
        } catch (Throwable ignored) {
            overrideFile = null;
        }
        return overrideFile;
    }
}
