/*
 * Gives the app a SupportPrefs store; by default it is named after the package plus "_preferences"
 * and opened through the application context.
 */
package app.welbelio;

import android.content.Context;

import com.torletro.videoaddesigner.App;

public class AppPreferences extends SupportPrefs {

    public AppPreferences(Context context, String preferencesName) {
        super(context, preferencesName);
    }

    public AppPreferences() {
        this(App.instance.getApplicationContext(), App.instance.getApplicationContext().getPackageName() + "_preferences");
    }
}
