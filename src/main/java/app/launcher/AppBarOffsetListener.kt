/*
 * Reacts to app bar scrolling on the launcher home screen. The expanded header shows only at
 * offset 0, and every offset goes to an ActivityProgressRunnable. The shared featureEnabled flag
 * makes the collapse action run once each time the bar leaves offset 0.
 */
package app.launcher

import android.view.View
import com.torletro.videoaddesigner.App
import util.ActivityProgressRunnable
import com.google.android.material.appbar.AppBarLayout
import app.launcher.LauncherHomeFragment.Companion.featureEnabled

class AppBarOffsetListener(
    private val host: LauncherHomeFragment
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val b = host.binding
        b.expandedHeader.setVisibility(if (verticalOffset == 0) View.VISIBLE else View.GONE)
        App.runOnMainThread(ActivityProgressRunnable(verticalOffset, host, 22))
        // Example: offsets 0, -5, -20 post mode 0, then mode 1 once as the flag turns true, then
        // nothing for -20.
        if (verticalOffset == 0) {
            featureEnabled = false
            App.runOnMainThread(AppBarActionRunnable(host, 0))
        } else if (!featureEnabled) {
            featureEnabled = true
            App.runOnMainThread(AppBarActionRunnable(host, 1))
        }
    }
}
