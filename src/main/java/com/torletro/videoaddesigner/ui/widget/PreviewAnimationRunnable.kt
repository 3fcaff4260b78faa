/*
 * Runnable actions posted on the preview fragment's handler. They fade the player overlay out or
 * in, put the seek bar back at the saved position, and hide the divider.
 */
package com.torletro.videoaddesigner.ui.widget

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

class PreviewAnimationRunnable(
    val panel: VideoPreviewFragment,
    val action: Int,
) : Runnable {

    override fun run() {
        when (action) {
            // hide: cancel the scheduled hide and fade out
            0 -> {
                // The pending hideControlsRunnable is removed first so it cannot fire after this
                // immediate fade-out. The fade itself is posted as action 1.
                val h = panel.handler
                h.removeCallbacks(panel.hideControlsRunnable)
                h.post(PreviewAnimationRunnable(panel, 1))
            }
            // fade out animate
            1 -> {
                // Actions 1 to 3 dereference binding with !!, so they need the view to still exist
                // when the post runs. Only the last branch checks for null.
                panel.binding!!.playerOverlay.animate()
                    .setInterpolator(AccelerateInterpolator())
                    .setListener(panel.playbackListener)
                    .alpha(0f)
                    .start()
            }
            // update progress from last known position
            2 -> {
                panel.binding!!.controls.seekBar.progress = panel.savedPosition
            }
            // show: fade in animate
            3 -> {
                panel.binding!!.playerOverlay.animate()
                    .setInterpolator(DecelerateInterpolator())
                    .setListener(panel.controlsFadeListener)
                    .alpha(1f)
                    .start()
            }
            // hide divider if still present
            else -> {
                val binding = panel.binding
                if (binding != null) {
                    binding.divider.visibility = View.GONE
                }
            }
        }
    }
}
