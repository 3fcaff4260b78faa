/*
 * Drives the animation duration seek bar. While the bar moves, the footer title shows the
 * resulting length in seconds. On release, the selected animation is re-sent with the new duration
 * for the in or out phase, and that duration becomes the phase's default. Releasing in the loop
 * phase does nothing.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.widget.SeekBar
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextAnimationAdapter
import app.textanimation.TitleAnimations

internal class TextAnimationSeekBarListener(private val fragment: TextAnimationToolSubFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (seekBar == null) {
            return
        }

        (fragment.currentTimelineUnit?.timelineClip as? com.torletro.cheetah.movie.TextClip)?.let { timelineClip ->
            val value = progress.toFloat() / seekBar.max
            // at most 0.3 of the clip's duration, in microseconds
            val tmpDuration: Float = timelineClip.durationUs * 0.3f * value
            fragment.binding!!.footer.title.text = String.format("%.1f", tmpDuration / 1E6)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar == null) {
            return
        }

        val progress = seekBar.progress
        // Progress is taken as a percentage here, so 50 gives 0.15.
        val duration: Float = progress / 100.0f * 0.3f
        val selectedIndex: Int = fragment.adapter.selectedPosition
        // A selection outside the item range, including -1 for none, falls back to the EMPTY
        // item's guid.
        val guid = if (selectedIndex in 0 until fragment.adapter.items.size) {
            fragment.adapter.items[fragment.adapter.selectedPosition]
        } else {
            TextAnimationAdapter.EMPTY
        }.guid
        when (fragment.animationType) {
            AnimationPhase.IN -> {
                val path = TitleAnimations.inPath(guid)
                fragment.animationListener?.onInAnimationChanged(fragment.currentTimelineUnit, path, duration)
                // Saved only after the listener has been told of the change.
                fragment.defaultInDuration = duration
            }
            AnimationPhase.OUT -> {
                val path = TitleAnimations.outPath(guid)
                fragment.animationListener?.onOutAnimationChanged(fragment.currentTimelineUnit, path, duration)
                fragment.defaultOutDuration = duration
            }
            else -> {}
        }
    }
}
