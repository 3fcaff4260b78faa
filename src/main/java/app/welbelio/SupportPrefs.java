/*
 * Thin wrapper over a private SharedPreferences file of the given name; each setter applies one
 * change, which updates memory at once and writes to disk in the background.
 */
package app.welbelio;

import android.content.Context;
import android.content.SharedPreferences;

import com.torletro.videoaddesigner.util.hardwareInfo.Loggable;

public class SupportPrefs implements Loggable {

    public final SharedPreferences prefs;

    public SupportPrefs(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public final void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Takes the value before the key, the reverse of setBoolean.
     */
    public final void setInt(int value, String key) {
        prefs.edit().putInt(key, value).apply();
    }

    public final void removeKey(String key) {
        prefs.edit().remove(key).apply();
    }

}
