package com.torletro.uma.core;

import android.content.Context;
import android.util.Log;

/**
 * State the UMA loggers share: the logger in use (set by AsyncLoggerInit once its init ran, or
 * UMALogger.PROVIDER when logging is off), guarded by LOCK; the application context; and the
 * loggers of the UMA code's own diagnostics.
 */
final class LogHolder {
    private static final String TAG = "UMA";

    static final Object LOCK = new Object();
    static volatile UMALogger currentLogger = null;
    static volatile Context appContext = null;

    private LogHolder() {
    }

    /**
     * The diagnostics of the loggers: trace marks the method it is called from.
     */
    static final class Logger {
        private Logger() {
        }

        static void trace() {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            if (stack.length > 1) {
                Log.v(TAG, stack[1].getClassName() + "." + stack[1].getMethodName());
            }
        }

        static void error(String message, Throwable throwable) {
            Log.e(TAG, message, throwable);
        }
    }

    /**
     * The diagnostics of the asynchronous init, which report once initialize has run.
     */
    static final class Logger2 {
        static volatile boolean initialized = false;

        private Logger2() {
        }

        static void initialize() {
            initialized = true;
        }

        static void error(String tag, Throwable throwable) {
            Log.e(TAG, tag + (initialized ? "" : " (before init)"), throwable);
        }
    }

    /**
     * The app key and server of the UMA logger; making one keeps the application context.
     */
    static final class LogConfig {
        final String appKey;
        final String serverName;

        private LogConfig(String appKey, String serverName) {
            this.appKey = appKey;
            this.serverName = serverName;
        }

        static LogConfig create(Context context, String appKey, String serverName) {
            appContext = context.getApplicationContext();
            return new LogConfig(appKey, serverName);
        }
    }
}
