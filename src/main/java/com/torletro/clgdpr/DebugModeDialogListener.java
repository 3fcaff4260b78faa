/*
 * Runs when OK is pressed on the debug-mode prompt. It flips the debug flag relative to what
 * GDPRHandler.isDebugMode reports, persists the new value and clears the policy-changed flag. It
 * also zeroes the three stored refresh times. Finally it posts an ExitRunnable on
 * GDPRHandler.mainHandler after 100 ms and finishes the activity.
 */
package com.torletro.clgdpr;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

public class DebugModeDialogListener implements DialogInterface.OnClickListener {
    public final GDPRConfirmActivity activity;

    public DebugModeDialogListener(GDPRConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Log.d("[showRequireInternetDialog]", "Ok");
        // The new value is the inverse of the current one, so each confirmation toggles the mode.
        GDPRHandler.debugMode = !GDPRHandler.isDebugMode(this.activity);
        // Both handles open the same preferences file, named by GDPRHandler.PREFS_NAME.
        SharedPreferences debugPreferences = this.activity.getSharedPreferences(GDPRHandler.PREFS_NAME, 0);
        SharedPreferences preferences = this.activity.getSharedPreferences(GDPRHandler.PREFS_NAME, 0);
        preferences.edit().putBoolean("CL_IS_GDPR_PRIVACY_POLICY_CHANGED", false).apply();
        preferences.edit().putLong("CL_EU_LIST_NEXT_REFRESH_TIME", 0L).apply();
        preferences.edit().putLong("CL_PRIVACY_POLICY_NEXT_REFRESH_TIME", 0L).apply();
        preferences.edit().putLong("CL_PRIVACY_POLICY_NEXT_FORCE_REFRESH_TIME", 0L).apply();
        debugPreferences.edit().putBoolean("CL_GDPR_DEBUG_MODE", GDPRHandler.debugMode).apply();
        // The delayed task runs after finish() below has been requested.
        GDPRHandler.mainHandler.postDelayed(new ExitRunnable(), 100L);
        this.activity.finish();
    }
}
