package app.britevan.listeners

import android.view.View
import app.background.ToolType
import app.background.BlurDegreeHelper
import app.log.LogHelper
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment

class AdjustClickListener(
    val fragment: BriteVanSubFragment,
    val action: Int
) : View.OnClickListener {
    /**
     * Action 0 only logs, action 1 goes back, and every other action value is treated as reset.
     */
    override fun onClick(view: View?) {
        when (action) {
            0 -> LogHelper.debug(
                fragment.logTag,
                "[Adjust][BriteVanSubFragment] topContainer clicked"
            )

            1 -> {
                fragment.activity?.onBackPressed()
                LogHelper.debug(
                    fragment.logTag,
                    "[Adjust][BriteVanSubFragment] backButton clicked"
                )
            }

            else -> {
                LogHelper.debug(
                    fragment.logTag,
                    "[Adjust][BriteVanSubFragment] resetButton clicked"
                )
                // With no clip nothing is reset, not even the slider rows.
                val mediaItem = fragment.clip
                if (mediaItem != null) {
                    val defaultValues = ArrayList<Int>()
                    val defaultBlurDegree = ArrayList<Int>()
                    // Both arrays follow ToolType.values() order, so index i in each belongs to
                    // the same adjust type.
                    ToolType.values().forEach {
                        val value = BriteVanSubFragment.getAdjustValue(it, mediaItem)
                        defaultValues.add(value)
                        defaultBlurDegree.add(BlurDegreeHelper.ColorToolHelper.getDefaultDegree(it))
                        // Keeps the fragment's current value in step with the reset for whichever
                        // type is on screen.
                        if (fragment.adjustType == it) {
                            fragment.currentValue = value
                        }
                    }
                    // Fixed rest positions per row: first 0, third 50, second 100, fourth 50,
                    // matching each listener's offset.
                    fragment.updateValueView(0, fragment.binding!!.firstAction.root)
                    fragment.updateValueView(50, fragment.binding!!.thirdAction.root)
                    fragment.updateValueView(100, fragment.binding!!.secondAction.root)
                    fragment.updateValueView(50, fragment.binding!!.fourthAction.root)
                    // The final true marks this as a committed change rather than a live preview.
                    fragment.adjustListener?.onResetAllValues(
                        fragment.clip,
                        defaultValues.toIntArray(),
                        defaultBlurDegree.toIntArray(),
                        true
                    )
                }
            }
        }
    }
}
