/*
 * Registers each new instance with the application context's component callbacks on construction;
 * configuration-change and low-memory events are ignored and final, so subclasses only supply
 * onTrimMemory.
 */
package app.background;

import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.torletro.videoaddesigner.App;

public abstract class ComponentCallbackBase implements ComponentCallbacks, ComponentCallbacks2 {
    public ComponentCallbackBase() {
        App.instance.getApplicationContext().registerComponentCallbacks(this);
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
    }

    @Override
    public final void onLowMemory() {
    }
}
