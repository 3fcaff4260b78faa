package app.britevan.listeners

import android.widget.SeekBar
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment

class LowerSeekBarListener(
    val fragment: BriteVanSubFragment
) : SeekBar.OnSeekBarChangeListener {
    /**
     * Starts at the lower row's rest value of 100 until touch start reads the clip.
     */
    var startValue = 100
    val offset = 100

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // No shift here; snapping is around 100 on a 0..200 bar.
            val newProgress = BriteVanSubFragment.snapProgress(
                fragment, seekBar, progress + 0, offset, offset * 2
            ) - 0
            BriteVanSubFragment.updateProgressView(
                fragment, fragment.binding!!.secondAction.root, newProgress, progress
            )
            fragment.clip?.also {
                // Preview uses raw progress, with false meaning not yet committed.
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
        // A null bar commits 100, which equals this row's rest value.
        fragment.clip?.also {
            BriteVanSubFragment.applyAdjustValue(
                fragment, fragment.adjustType, it, startValue, seekBar?.progress ?: 100, true
            )
        }
    }
}
