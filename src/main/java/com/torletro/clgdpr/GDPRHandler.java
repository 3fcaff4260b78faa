package com.torletro.clgdpr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

import okhttp3.OkHttpClient;

/**
 * Shared state of the GDPR consent flow: its preferences, the listener told when consent is given,
 * the screen orientation of the consent page, debug mode and the HTTP client of the EU-list and
 * privacy-policy requests. {@link #init} must run before the consent page is shown.
 */
public class GDPRHandler {
    public static final String TAG = "GDPRHandler";
    public static final String PREFS_NAME = "CL_GDPR_PREFERENCES";

    /** Told when the user has accepted (or needs no consent). */
    public interface Listener {
        void onPass();
    }

    public enum Orientation {
        Portrait, Landscape, Auto
    }

    public static SharedPreferences preferences;
    public static Listener listener;
    public static Orientation orientation = Orientation.Portrait;
    public static boolean debugMode;
    /** The stage copies of the EU list and privacy policy are read in debug mode. */
    public static boolean useStageServer;
    public static final OkHttpClient httpClient = new OkHttpClient();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context, Listener passListener, Orientation pageOrientation) {
        preferences = context.getSharedPreferences(PREFS_NAME, 0);
        listener = passListener;
        orientation = pageOrientation;
        debugMode = isDebugMode(context);
        useStageServer = debugMode;
    }

    public static boolean isDebugMode(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0).getBoolean("CL_GDPR_DEBUG_MODE", false);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }
}
