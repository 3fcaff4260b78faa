/*
 * Tracks drags on the bottom slider, passing an offset of 50 and a limit of 100 to the value
 * helper. Touch start saves the unit's current value for the selected tool. Each user move writes
 * the computed value straight to the fourth row's indicator, with no snapping, and reports the raw
 * progress with that start value and false. Release reports the final progress with true, and
 * moves not made by the user are ignored.
 */
package app.britevan.listeners

import android.widget.SeekBar
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment

class BottomSeekBarListener(
    val fragment: BriteVanSubFragment
) : SeekBar.OnSeekBarChangeListener {
    var startValue = 50
    val offset = 50

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            val newProgress = BriteVanSubFragment.computeDraggedValue(
                fragment, seekBar, progress + 0, offset, offset * 2
            ) - 0
            fragment.showSizeIndicator(newProgress, fragment.binding!!.fourthAction.root)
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
