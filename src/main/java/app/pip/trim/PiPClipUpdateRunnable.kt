/*
 * Runnables for the second shadow/border sub-fragment, chosen by mode. Mode 0 shows endIcon at
 * once. Mode 1 fades it out and, once after each resume, re-syncs the scene list selection. Any
 * other mode writes the saved shadow values into the PiP clip, refreshes the player and then drops
 * the fragment's clip reference.
 */
package app.pip.trim

import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment2
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding

internal class PiPClipUpdateRunnable(
    private val PiPShadowBorderFrag: PiPShadowBorderToolSubFragment2,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> mode1_run()
            1 -> mode2_run()
            else -> mode3_run()
        }
    }

    private fun mode1_run() {
        PiPShadowBorderFrag.binding!!.endIcon.alpha = 1.0f
    }

    private fun mode2_run() {
        val frag = PiPShadowBorderFrag
        // Animated fade, unlike mode 0, which sets the alpha directly.
        frag.binding!!.endIcon.animate().alpha(0.0f)

        if (frag.hasResumed) {
            // Cleared first so later runs skip the scene re-selection until hasResumed is set
            // again.
            frag.hasResumed = false
            val activity = frag.activity
            // The selection is updated only when the host is a ToolListenerActivityProvider whose
            // scenes list uses a SceneAdapter; otherwise nothing happens.
            if (activity is ToolListenerActivityProvider<*>) {
                val binding = (activity.viewBinding as ActivityVadEditBinding)
                val adapter = binding.scenes.adapter
                if (adapter is SceneAdapter) {
                    adapter.updateSelection(binding.scenes, frag.sceneIndex, 0)
                }
            }
        }
    }

    private fun mode3_run() {
        val frag = PiPShadowBorderFrag
        frag.clip?.let { clipWrapper ->
            val timelineClip = clipWrapper.timelineClip
            if (timelineClip is TimelinePiPClip) {
                // Tracks whether either value was written, so the movie is refreshed only when
                // something changed.
                var changed = false
                // savedPositionY feeds shadowAngle and savedPositionX feeds shadowDistance.
                frag.savedPositionY?.let {
                    timelineClip.shadowAngle = it
                    changed = true
                }
                frag.savedPositionX?.let {
                    timelineClip.shadowDistance = it
                    changed = true
                }
                if (changed) {
                    ScenePlayer.getInstance().refreshMovie()
                }
            }
            // Runs for any non-null clip, including clips that are not PiP clips.
            ScenePlayer.getInstance().updateScene(frag.sceneIndex, true)
        }
        // Cleared whatever happened above, so a second run does nothing but set null again.
        frag.clip = null
    }
}
