/*
 * Handles clicks on the video preview controls. Play and pause toggle the video and swap the
 * button icon, and back pops the parent back stack. Overlay taps show or hide the controls by
 * posting PreviewAnimationRunnable actions.
 */
package com.torletro.videoaddesigner.ui.widget

import android.view.View
import com.torletro.videoaddesigner.R

class PreviewClickListener(
    val panel: VideoPreviewFragment,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // play / pause button
            0 -> {
                if (panel.binding!!.videoView.isPlaying) {
                    panel.binding!!.videoView.pause()
                    panel.binding!!.controls.playButton.setImageResource(R.drawable.ic_play_preview)
                } else {
                    // Pausing leaves the progress timer alone, while every resume calls
                    // startProgressTimer before the video starts.
                    panel.startProgressTimer()
                    panel.binding!!.videoView.start()
                    panel.binding!!.controls.playButton.setImageResource(R.drawable.ic_pause_preview)
                }
            }
            // back button
            1 -> {
                panel.parentFragmentManager.popBackStack()
            }
            // overlay tap: toggle controls
            else -> {
                val controlsEnabled = panel.controlsEnabled
                val h = panel.handler
                val hideRunnable = panel.hideControlsRunnable
                // When controlsEnabled is true the controls fade in through action 3; when it is
                // false they fade out through action 1. Both branches first cancel the scheduled
                // hideControlsRunnable so it cannot fire in the middle of an animation.
                if (controlsEnabled) {
                    // show controls
                    h.removeCallbacks(hideRunnable)
                    h.post(PreviewAnimationRunnable(panel, 3))
                } else {
                    // immediately hide controls and cancel scheduled hide
                    h.removeCallbacks(hideRunnable)
                    h.post(PreviewAnimationRunnable(panel, 1))
                }
            }
        }
    }
}
