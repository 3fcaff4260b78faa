/*
 * Reads a string setting from the private ADD_ANDROID_SETTING preferences file.
 */
package app.background;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceReader {

    /**
     * Returns an empty string when context is null or the key is absent.
     */
    public final String getSetting(Context context, final String key) {
        SharedPreferences prefs = context != null ?
                context.getSharedPreferences(
                        "ADD_ANDROID_SETTING",
                        Context.MODE_PRIVATE) : null;

        return prefs != null ? prefs.getString(key, "") : "";
    }
}
