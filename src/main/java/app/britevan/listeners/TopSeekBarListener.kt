/*
 * Tracks drags on the top slider, whose bar position is shifted by 100 so that the value shown is
 * signed. Touch start saves the unit's current value for the selected tool. Each user move snaps
 * the first row's indicator to the computed value and reports the raw progress with false, and
 * release reports the final progress with true.
 */
package app.britevan.listeners

import android.widget.SeekBar
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment

class TopSeekBarListener(
    val fragment: BriteVanSubFragment
) : SeekBar.OnSeekBarChangeListener {
    var startValue = 0
    val offset = 100

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Progress runs 0..200 on the bar, shown as -100..100
            val newProgress = BriteVanSubFragment.computeDraggedValue(
                fragment, seekBar, progress + offset, offset, offset * 2
            ) - offset
            // For progress 150, the helper gets 250 with offset 100 and limit 200, and 100 is
            // taken off its result before it reaches the first row.
            BriteVanSubFragment.snapValue(
                fragment, fragment.binding!!.firstAction.root, newProgress, progress
            )
            fragment.timelineUnit?.also {
                BriteVanSubFragment.notifyValueChanged(
                    fragment, fragment.toolType, it, startValue, progress, false
                )
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        fragment.timelineUnit?.also { startValue = BriteVanSubFragment.getToolValue(fragment.toolType, it) }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        fragment.timelineUnit?.also {
            BriteVanSubFragment.notifyValueChanged(
                fragment, fragment.toolType, it, startValue, seekBar?.progress ?: 100, true
            )
        }
    }
}
