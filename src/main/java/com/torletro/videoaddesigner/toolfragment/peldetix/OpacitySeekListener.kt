/*
 * Turns a 0–100 seek bar into an alpha value from 0 to 255 and sends it to the shadow or border
 * opacity callback, chosen by the fragment's mode. The alpha saved at touch start is passed with
 * each value, so the receiver gets both old and new values. Drag moves are reported as non-final
 * and the release as final.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix

import android.graphics.Color
import android.widget.SeekBar
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment.Mode

class OpacitySeekListener(private val fragment: PiPShadowBorderToolSubFragment) : SeekBar.OnSeekBarChangeListener {
    private var startAlpha = 0
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val footer = fragment.binding!!.opacityToolContainer
        // The indicator text follows every progress change, including ones set in code, so it runs
        // before the fromUser check.
        fragment.setIndicatorText(progress, footer.root)
        if (!fromUser) return
        val clip = fragment.timelineUnit ?: return
        // Truncating float math: progress 50 gives 50 * 255 / 100 = 127.5, which becomes 127.
        val alpha = (progress * 255f / 100f).toInt()
        if (fragment.mode == Mode.Shadow)
            fragment.listener?.onShadowOpacityChanged(clip, startAlpha, alpha, false)
        else
            fragment.listener?.onBorderOpacityChanged(clip, startAlpha, alpha, false)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        fragment.timelineUnit?.let {
            // The start alpha comes from the fragment's current color for the active mode, not
            // from the clip.
            startAlpha = Color.alpha(fragment.currentColor())
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val clip = fragment.timelineUnit ?: return

        val alpha = ((seekBar?.progress ?: 100) * 255f / 100f).toInt()
        if (fragment.mode == Mode.Shadow)
            fragment.listener?.onShadowOpacityChanged(clip, startAlpha, alpha, true)
        else
            fragment.listener?.onBorderOpacityChanged(clip, startAlpha, alpha, true)
    }

}
