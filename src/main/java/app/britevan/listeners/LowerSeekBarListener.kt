/*
 * Tracks drags on the lower slider, passing an offset of 100 and a limit of 200 to the value
 * helper. Touch start saves the unit's current value for the selected tool into startValue. Each
 * user move snaps the second row's indicator to the computed value and reports the raw progress
 * with false, and release reports the bar's final progress with true.
 */
package app.britevan.listeners

import android.widget.SeekBar
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment

class LowerSeekBarListener(
    val fragment: BriteVanSubFragment
) : SeekBar.OnSeekBarChangeListener {
    var startValue = 100
    val offset = 100

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            val newProgress = BriteVanSubFragment.computeDraggedValue(
                fragment, seekBar, progress + 0, offset, offset * 2
            ) - 0
            BriteVanSubFragment.snapValue(
                fragment, fragment.binding!!.secondAction.root, newProgress, progress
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
            // If the seek bar is null, 100 is reported as the final progress.
            BriteVanSubFragment.notifyValueChanged(
                fragment, fragment.toolType, it, startValue, seekBar?.progress ?: 100, true
            )
        }
    }
}
