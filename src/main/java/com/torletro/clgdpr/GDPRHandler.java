package com.torletro.clgdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

import okhttp3.OkHttpClient;

/**
 * Entry point of the consent library: decides at start whether the consent screen
 * (GDPRConfirmActivity) must be shown, refreshes the EU country list and the policy date in the
 * background, and tells the listener once the user may go on.
 */
public class GDPRHandler {
    public static final String TAG = "[GDPRHandler]";
    public static final String PREFS_NAME = "CL_GDPR";

    public enum Orientation { Portrait, Landscape, Auto }

    /** Called once the policy is accepted or passed. */
    public interface Listener {
        void onPass();
    }

    public static Orientation orientation = Orientation.Portrait;
    public static boolean debugMode;
    public static boolean useStageServer;
    public static SharedPreferences preferences;
    public static Listener listener;
    public static final OkHttpClient httpClient = new OkHttpClient();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isEmpty(final String s) {
        return s == null || s.length() == 0;
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    public static boolean isDebugMode(final Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0).getBoolean("CL_GDPR_DEBUG_MODE", false);
    }

    /**
     * Shows the consent screen when it is due, else passes at once. In an EU country the user must
     * accept (again after the policy changed); elsewhere the screen is shown once, on first launch.
     */
    public static void check(final Activity activity, final String productName, final String productNameForDisplay,
                             final String productDescription, final int portraitBackgroundId, final int landscapeBackgroundId,
                             final Orientation orientation, final Listener listener) {
        GDPRHandler.orientation = orientation;
        GDPRHandler.listener = listener;
        preferences = activity.getSharedPreferences(PREFS_NAME, 0);
        debugMode = isDebugMode(activity);
        useStageServer = debugMode;

        final long time = now().getTimeInMillis();
        if (preferences.getLong("CL_EU_LIST_NEXT_REFRESH_TIME", 0L) <= time) {
            new EuListUpdater().start();
        }
        if (preferences.getLong("CL_PRIVACY_POLICY_NEXT_REFRESH_TIME", 0L) <= time) {
            new PrivacyPolicyUpdater(productName, false).start();
        }

        final boolean firstLaunch = preferences.getBoolean("CL_IS_GDPR_FIRST_LAUNCH", true);
        final boolean accepted = preferences.getBoolean("CL_IS_GDPR_PRIVACY_POLICY_ACCEPTED", false);
        final boolean changed = preferences.getBoolean("CL_IS_GDPR_PRIVACY_POLICY_CHANGED", false);
        final String country = Locale.getDefault().getCountry();
        final boolean inEu = !isEmpty(country) && preferences.getString("CL_EU_LIST", "").toUpperCase(Locale.US).contains(country.toUpperCase(Locale.US));
        final boolean requireAccept = inEu && (!accepted || changed);
        Log.d(TAG + "[check]", "firstLaunch: " + firstLaunch + ", EU: " + inEu + ", accepted: " + accepted + ", changed: " + changed);

        if (inEu ? requireAccept : firstLaunch) {
            final Intent intent = new Intent(activity, GDPRConfirmActivity.class);
            intent.putExtra("kDISPLAY_PRODUCT_NAME_FOR_REQUEST", productName);
            intent.putExtra("kDISPLAY_PRODUCT_NAME_FOR_DISPLAY", productNameForDisplay);
            intent.putExtra("kDISPLAY_PRODUCT_DESCRIPTION", productDescription);
            intent.putExtra("kDISPLAY_PRODUCT_BACKGROUND_RESOURCE_ID_PORTRAIT", portraitBackgroundId);
            intent.putExtra("kDISPLAY_PRODUCT_BACKGROUND_RESOURCE_ID_LANDSCAPE", landscapeBackgroundId);
            intent.putExtra("kREQUIRE_USER_ACCEPT", requireAccept);
            intent.putExtra("kIS_FIRST_LAUNCH", firstLaunch);
            activity.startActivity(intent);
        } else {
            listener.onPass();
        }
    }
}
