package util;

import android.content.Context;

import androidx.preference.PreferenceManager;

/** Small string and preference helpers. */
public final class CommonUtils {

    private CommonUtils() {}

    /** The builder's text followed by the two parts, e.g. ("logo", "/", "logo.png") gives "logo/logo.png". */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** A flag of the app's default preferences (the settings screen writes them). */
    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
