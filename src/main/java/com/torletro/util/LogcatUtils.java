package com.torletro.util;

import android.util.Log;

/**
 * Whether the media code writes its extra diagnostics to the log: only when the "CLMedia" log tag
 * is enabled for verbose output (adb shell setprop log.tag.CLMedia VERBOSE).
 */
public final class LogcatUtils {
    private static final String TAG = "CLMedia";

    private LogcatUtils() {
    }

    public static boolean isSaveLogcatEnabled() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }
}
