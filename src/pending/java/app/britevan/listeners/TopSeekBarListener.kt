package app.britevan.listeners

import android.widget.SeekBar
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment

class TopSeekBarListener(
    val fragment: BriteVanSubFragment
) : SeekBar.OnSeekBarChangeListener {
    /**
     * Captured on touch start so the commit can report where the drag began.
     */
    var startValue = 0
    /**
     * The bar's progress sits 100 above the shown value: progress 130 shows 30.
     */
    val offset = 100

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags are applied; programmatic progress changes are ignored to avoid feedback
        // loops.
        if (fromUser) {
            // Progress runs 0..200 on the bar, shown as -100..100
            val newProgress = BriteVanSubFragment.snapProgress(
                fragment, seekBar, progress + offset, offset, offset * 2
            ) - offset
            BriteVanSubFragment.updateProgressView(
                fragment, fragment.binding!!.firstAction.root, newProgress, progress
            )
            fragment.clip?.also {
                // Raw progress is passed, not the snapped value; false marks a live preview while
                // dragging.
                BriteVanSubFragment.applyAdjustValue(
                    fragment, fragment.adjustType, it, startValue, progress, false
                )
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        fragment.clip?.also { startValue = BriteVanSubFragment.getAdjustValue(fragment.adjustType, it) }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        fragment.clip?.also {
            // A null bar commits 100, which here is the centre value 0.
            BriteVanSubFragment.applyAdjustValue(
                fragment, fragment.adjustType, it, startValue, seekBar?.progress ?: 100, true
            )
        }
    }
}
