/*
 * Routes tagged log calls both to Android logcat and to an SLF4J logger named after the tag.
 * Logcat output is gated by debugEnabled. Error, info and warn always reach SLF4J, while debug and
 * verbose reach neither sink when the flag is off.
 */
package app.log;

import util.PathUtils;

import android.util.Log;

import com.torletro.videoaddesigner.App;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.settings.SettingsPrefs;

public class LogHelper {
    /**
     * Cache of SLF4J loggers keyed by tag, filled lazily by getLogger.
     */
    public static final HashMap loggers = new HashMap();
    /**
     * Read once when the class initialises, from the detail-debug preference or the test-server
     * config, so a later change to either is not seen by this process.
     */
    public static final Boolean debugEnabled = Boolean.valueOf(PathUtils.getBoolean(App.instance, "Key_detail_debug_log", false) || SettingsPrefs.isTestServerConfigPresent());

    public static void debug(String tag, String message) {
        if (debugEnabled.booleanValue()) {
            Log.d(tag, message);
            // Example: with the flag off, debug("A","x") writes nothing anywhere, whereas
            // info("A","x") still writes to the SLF4J logger "A".
            getLogger(tag).debug(message);
        }
    }

    public static void error(String tag, String message) {
        if (debugEnabled.booleanValue()) {
            Log.e(tag, message);
        }
        getLogger(tag).error(message);
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (debugEnabled.booleanValue()) {
            Log.e(tag, message, throwable);
        }
        getLogger(tag).error(message, throwable);
    }

    /**
     * Creates the logger on the first use of a tag and returns the cached instance afterwards, so
     * repeated calls with one tag share one logger.
     */
    public static Logger getLogger(String tag) {
        if (!loggers.containsKey(tag)) {
            HashMap hashMap = loggers;
            final Logger logger = LoggerFactory.getLogger(tag);
            hashMap.put(tag, logger);
        }
        return (Logger) loggers.get(tag);
    }

    public static void info(String tag, String message) {
        if (debugEnabled.booleanValue()) {
            Log.i(tag, message);
        }
        getLogger(tag).info(message);
    }

    public static void verbose(String tag, String message) {
        if (debugEnabled.booleanValue()) {
            Log.v(tag, message);
            // Verbose maps to SLF4J trace, since SLF4J has no verbose level.
            getLogger(tag).trace(message);
        }
    }

    public static void warn(String tag, String message) {
        if (debugEnabled.booleanValue()) {
            Log.w(tag, message);
        }
        getLogger(tag).warn(message);
    }

    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        if (debugEnabled.booleanValue()) {
            Log.w(tag, message, throwable);
        }
        getLogger(tag).warn(message, throwable);
    }
}
