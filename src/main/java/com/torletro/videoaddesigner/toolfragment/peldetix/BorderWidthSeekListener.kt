/*
 * Turns a seek bar's position into a border width from 0 to 10 and reports it to the fragment's
 * listener with the width saved when the drag began. Drag moves send a non-final update (false)
 * and the release sends a final one (true).
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import android.widget.SeekBar
import com.torletro.cheetah.movie.TimelinePiPClip

class BorderWidthSeekListener(private val fragment: PiPShadowBorderToolSubFragment) : SeekBar.OnSeekBarChangeListener {
    private var startBorderWidth = 0f
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!fromUser) return
        val clip = fragment.timelineUnit ?: return
        val lowerLimit = 0
        val upperLimit = 10
        // Reads seekBar.progress rather than the progress argument. For example, progress 50 of
        // max 100 gives 50 / 100 * 10 + 0 = 5.
        val newValue =
            ((seekBar?.progress ?: 100) / (seekBar?.max?.toFloat() ?: 100f) * (upperLimit - lowerLimit) + lowerLimit)
        fragment.listener?.onBorderWidthChanged(clip, startBorderWidth, newValue, false)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        fragment.timelineUnit?.let {
            // Casts to TimelinePiPClip, and a null width counts as 0.
            startBorderWidth = (it.timelineClip as TimelinePiPClip).borderWidth ?: 0f
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val clip = fragment.timelineUnit ?: return
        val lowerLimit = 0
        val upperLimit = 10
        val newValue =
            ((seekBar?.progress ?: 100) / (seekBar?.max?.toFloat() ?: 100f) * (upperLimit - lowerLimit) + lowerLimit)
        fragment.listener?.onBorderWidthChanged(clip, startBorderWidth, newValue, true)
    }

}
