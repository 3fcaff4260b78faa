/*
 * Tracks drags on the middle slider, passing an offset of 50 and a limit of 100 to the value
 * helper. Touch start saves the unit's current value for the selected tool into startValue. Each
 * user move snaps the third row's indicator to the computed value and reports progress with false,
 * and release reports the final progress with true.
 */
package app.britevan.listeners

import android.widget.SeekBar
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment

class MiddleSeekBarListener(
    val fragment: BriteVanSubFragment
) : SeekBar.OnSeekBarChangeListener {
    var startValue = 50
    val offset = 50

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            val newProgress = BriteVanSubFragment.computeDraggedValue(
                fragment, seekBar, progress + 0, offset, offset * 2
            ) - 0
            BriteVanSubFragment.snapValue(
                fragment, fragment.binding!!.thirdAction.root, newProgress, progress
            )
            fragment.timelineUnit?.also {
                // What is reported here is the raw bar progress, while the computed value only
                // drives the indicator.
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
