package com.torletro.media;

/**
 * Loads the media library's native code (the ASS/SSA subtitle parser, the native video renderer)
 * once per process. The library is not part of this build, so load() throws UnsatisfiedLinkError
 * on a device, as a missing native library does.
 */
public final class NativeLoader {
    private static final String LIBRARY = "clmedia";
    private static boolean sLoaded;

    private NativeLoader() {
    }

    public static synchronized void load() {
        if (sLoaded)
            return;
        System.loadLibrary(LIBRARY);
        sLoaded = true;
    }
}
