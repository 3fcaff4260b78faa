/*
 * Lazily creates one process-wide manager that owns a native path-manager handle and turns path
 * names into TitlePath objects. The native library is loaded and nativeInit runs when the class
 * initializes, before the holder builds the instance, whose field initializer then obtains the
 * handle. createPath asks native code for a path handle and, on success, for its number, and wraps
 * both together with the name.
 */
package com.torletro.cesar.title;

import proguard.annotation.Keep;

public final class TitleManager {
    public static class Singleton {
        private static final TitleManager INSTANCE = new TitleManager();

        private Singleton() {}

        public static TitleManager get() {
            return INSTANCE;
        }
    }

    static {
        System.loadLibrary("title_jni");
        nativeInit();
    }

    public static TitleManager getInstance() {
        return Singleton.get();
    }

    private TitleManager() {}

    public TitlePath createPath(String pathName) {
        long pathHandle = 0;
        TitlePath currentTitlePath = null;
        // A zero handle means native creation failed. Null is returned instead of a TitlePath,
        // whose constructor would reject zero.
        pathHandle = nativeCreatePath(mPathManager, pathName);

        if (pathHandle == 0) {
            return null;
        } else {
            int pathNumber = nativeGetPathNumber(mPathManager, pathName);
            currentTitlePath = new TitlePath(pathHandle, pathNumber);
            currentTitlePath.setPathName(pathName);
            return currentTitlePath;
        }
    }

    public int getPathNumber(String pathName) {
        return nativeGetPathNumber(mPathManager, pathName);
    }

    @Keep private long mPathManager = nativeCreatePathManager();

    private native long nativeCreatePathManager();

    private native long nativeCreatePath(long PathManagerHandle, String pathName);

    private native int nativeGetPathNumber(long PathManagerHandle, String pathName);

    private static native boolean nativeInit();
}
