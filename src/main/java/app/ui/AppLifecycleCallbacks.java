/*
 * Keeps the app's currentActivity pointing at the activity last created, started or resumed, and
 * clears it on pause. It also counts started activities on the app: the first start while the
 * count is zero runs checkLoginConsistency, and each stop lowers the count but never below zero.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torletro.videoaddesigner.App;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
{
    public AppLifecycleCallbacks(App app) { this.app = app; }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        this.app.currentActivity = activity;
    }
    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override
    public final void onActivityDestroyed(Activity activity) { }
    @Override
    public final void onActivityPaused(Activity activity)
    {
        this.app.currentActivity = null;
    }
    @Override
    public final void onActivityResumed(Activity activity)
    {
        this.app.currentActivity = activity;
    }
    @Override
    public final void onActivityStarted(Activity activity)
    {
    	this.app.currentActivity = activity;
        // Zero means no activity has started since launch, or every started one has since stopped,
        // so the check runs once each time an activity starts from that state.
        if (this.app.counter == 0)
        {
            this.app.checkLoginConsistency();
        }
        ++this.app.counter;
    }
    @Override
    public final void onActivityStopped(Activity activity)
    {
        if (this.app.counter > 0)
        {
            --this.app.counter;
        }
    }

    public final App app;
}
