/*
 * Mirrors the filter strength seek bar into a text label and forwards changes to the fragment's
 * callback. The value captured when a drag begins is passed along as the start degree.
 */
package com.torletro.videoaddesigner.toolfragment.filtertool

import android.widget.SeekBar
import java.util.Locale

class FilterSeekBarListener(private val fragment: FilterFragment): SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val labelText = fragment.binding!!.labelText
        labelText.setText(String.format(Locale.ENGLISH, "%d", progress))
        // Programmatic changes only update the label, while user drags also send interim updates
        // flagged false.
        if (fromUser) {
            fragment.callback?.onDegreeChanged(
                fragment.selectedIndex,
                fragment.timelineUnit,
                fragment.startDegree,
                progress,
                false
            )
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // The start value is kept on the fragment so that every interim call and the final call
        // report the same starting degree.
        fragment.startDegree = seekBar.progress
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // When the drag ends, the final value goes either to all units together with the start
        // value, or to the selected unit flagged true.
        if (fragment.binding!!.checkBox.isChecked) {
            fragment.callback?.onApplyToAll(null, seekBar.progress, fragment.startDegree)
        } else {
            fragment.callback?.onDegreeChanged(
                fragment.selectedIndex,
                fragment.timelineUnit,
                fragment.startDegree,
                seekBar.progress,
                true
            )
        }
    }
}
