/*
 * Responds to a screen-capture notification by showing a screenshot confirmation dialog. Each
 * branch checks two flags on its activity and returns early if either is set. Otherwise it sets
 * the second flag before showing the dialog, so later captures are ignored while that flag stays
 * set. The dialog gets a dismiss listener bound to the same activity.
 */
package com.torletro.videoaddesigner.activity

import app.elmeto.ElmeToScreenshotListener
import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import com.torletro.videoaddesigner.elmeto.ElmeToActivity
import com.torletro.videoaddesigner.elmeto.fragment.ScreenshotConfirmDialogFragment

/**
 * Shared screen-capture callback; kind selects the owner: 0 expects target to be a
 * VADEditActivity, any other value an ElmeToActivity, and the cast fails otherwise.
 */
class ScreenCaptureListener(
    private val target: LoginCheckActivity,
    private val kind: Int,
) : Activity.ScreenCaptureCallback {
    /**
     * Activity.ScreenCaptureCallback exists only from API 34, which matches this annotation.
     */
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    override fun onScreenCaptured() {
        when (kind) {
            0 -> {
                val activity = target as VADEditActivity
                if (activity.isCaptureBlocked || activity.isCaptureHandled) return
                // Set before the dialog is shown, so a second capture that arrives while the
                // dialog is open returns at the check above.
                activity.isCaptureHandled = true
                ScreenshotConfirmDialogFragment()
                    .setDismissListener(VADScreenshotListener(activity))
                    .show(activity.supportFragmentManager, ScreenshotConfirmDialogFragment::class.java.simpleName)
            }
            else -> {
                val activity = target as ElmeToActivity
                if (activity.isPro || activity.hasResult) return
                activity.hasResult = true
                ScreenshotConfirmDialogFragment()
                    .setDismissListener(ElmeToScreenshotListener(activity))
                    .show(activity.supportFragmentManager, ScreenshotConfirmDialogFragment::class.java.simpleName)
            }
        }
    }
}
