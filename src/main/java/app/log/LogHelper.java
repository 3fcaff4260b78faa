package app.log;

import util.PathUtils;

import android.util.Log;

import com.torletro.videoaddesigner.App;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.settings.SettingsPrefs;

public class LogHelper {
    public static final HashMap loggers = new HashMap();
    /**
     * Read once at class load; changing the preference or test-server config later has no effect
     * until the process restarts.
     */
    public static final Boolean debugEnabled = Boolean.valueOf(PathUtils.getBoolean(App.instance, "Key_detail_debug_log", false) || SettingsPrefs.isTestServerConfigPresent());

    /**
     * Debug and verbose output go nowhere, not even to the slf4j logger, unless debugEnabled is
     * set.
     */
    public static void debug(String str, String str2) {
        if (debugEnabled.booleanValue()) {
            Log.d(str, str2);
            getLogger(str).debug(str2);
        }
    }

    /**
     * Info, warn and error always reach the slf4j logger; only the logcat copy depends on
     * debugEnabled.
     */
    public static void error2(String str, String str2) {
        if (debugEnabled.booleanValue()) {
            Log.e(str, str2);
        }
        getLogger(str).error(str2);
    }

    public static void errorWithThrowable(String str, String str2, Throwable th) {
        if (debugEnabled.booleanValue()) {
            Log.e(str, str2, th);
        }
        getLogger(str).error(str2, th);
    }

    /**
     * One logger per tag, created on first use and cached in an unsynchronized map.
     */
    public static Logger getLogger(String str) {
        if (!loggers.containsKey(str)) {
            HashMap hashMap = loggers;
            final Logger logger = LoggerFactory.getLogger(str);
            hashMap.put(str, logger);
        }
        return (Logger) loggers.get(str);
    }

    public static void info(String str, String str2) {
        if (debugEnabled.booleanValue()) {
            Log.i(str, str2);
        }
        getLogger(str).info(str2);
    }

    public static void verbose(String str, String str2) {
        if (debugEnabled.booleanValue()) {
            Log.v(str, str2);
            getLogger(str).trace(str2);
        }
    }

    public static void warn2(String str, String str2) {
        if (debugEnabled.booleanValue()) {
            Log.w(str, str2);
        }
        getLogger(str).warn(str2);
    }

    public static void warnWithThrowable(String str, String str2, Throwable th) {
        if (debugEnabled.booleanValue()) {
            Log.w(str, str2, th);
        }
        getLogger(str).warn(str2, th);
    }
}
