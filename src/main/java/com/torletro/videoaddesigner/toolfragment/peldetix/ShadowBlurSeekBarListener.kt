/*
 * Turns the shadow blur seek bar's progress into a blur radius of 0 to 20 for the sub-fragment's
 * clip. The start of a touch records the clip's radius. User drags send non-final updates, and the
 * end of the touch sends a final one.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import android.widget.SeekBar

import com.torletro.cheetah.movie.TimelinePiPClip

class ShadowBlurSeekBarListener(
    private val fragment: PiPShadowBorderToolSubFragment
) : SeekBar.OnSeekBarChangeListener {

    /**
     * The blur radius the clip had when the drag began; every change event carries it, so the
     * listener knows the value before the drag.
     */
    private var startValue: Int = 0

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!fromUser) return

        fragment.setIndicatorText(progress, fragment.binding!!.blurToolContainer.root)
        fragment.timelineUnit?.let { scene ->
            val blurValue =
                progress.toFloat() / (seekBar?.max ?: 100) * 20
            fragment.listener?.onShadowBlurChanged(
                scene, startValue, blurValue.toInt(), false
            )
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        fragment.timelineUnit?.let { scene -> startValue = (scene.timelineClip as TimelinePiPClip).shadowBlurRadius }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        fragment.timelineUnit?.let { scene ->
            val blurValue =
                (seekBar?.progress ?: 100).toFloat() /
                        (seekBar?.max?.toFloat() ?: 100f) * 20
            fragment.listener?.onShadowBlurChanged(
                scene, startValue, blurValue.toInt(), true
            )
        }
    }
}
