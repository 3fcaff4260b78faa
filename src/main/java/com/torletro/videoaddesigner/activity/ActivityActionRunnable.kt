package com.torletro.videoaddesigner.activity

import android.content.pm.ActivityInfo
import app.launcher.LauncherProfileFragment

/**
 * A step run on the main thread for a page of the home activity, by kind. Kind 3: the profile web
 * page turns its auto-rotation on ([value] true, and only when the page asked for it with
 * "enable-auto-rotate") or back to portrait ([value] false, when it pauses or leaves for a
 * download).
 */
class ActivityActionRunnable(private val kind: Int, private val value: Any?, private val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            3 -> {
                val fragment = target as LauncherProfileFragment
                if (!fragment.isAdded) return
                val activity = fragment.requireActivity()
                activity.requestedOrientation =
                    if (value == true && fragment.autoRotateEnabled) ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }
}
