/*
 * Handles taps on the adjust panel, and the action code given at construction picks the branch: 0
 * only logs, 1 goes back through the hosting activity, and any other code resets. A reset collects
 * each tool's stored value and default blur degree, moves the four slider rows to their starting
 * positions and passes both arrays to the fragment's listener. If there is no timeline unit, it
 * stops after logging.
 */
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
    override fun onClick(view: View?) {
        when (action) {
            0 -> LogHelper.debug(
                fragment.tag,
                "[Adjust][BriteVanSubFragment] topContainer clicked"
            )

            1 -> {
                // activity is null once the fragment is detached, and the safe call then skips
                // going back instead of throwing.
                fragment.activity?.onBackPressed()
                LogHelper.debug(
                    fragment.tag,
                    "[Adjust][BriteVanSubFragment] backButton clicked"
                )
            }

            else -> {
                LogHelper.debug(
                    fragment.tag,
                    "[Adjust][BriteVanSubFragment] resetButton clicked"
                )
                val mediaItem = fragment.timelineUnit
                if (mediaItem != null) {
                    val defaultValues = ArrayList<Int>()
                    val defaultBlurDegree = ArrayList<Int>()
                    // Both arrays follow ToolType.values() order, so index i in each belongs to
                    // the same adjust type.
                    ToolType.values().forEach {
                        val value = BriteVanSubFragment.getToolValue(it, mediaItem)
                        defaultValues.add(value)
                        defaultBlurDegree.add(BlurDegreeHelper.ColorToolHelper.defaultValue(it))
                        if (fragment.toolType == it) {
                            // Keeps the fragment's current value, as a Float, in step with the
                            // stored value of the tool it is showing.
                            fragment.currentValue = value.toFloat()
                        }
                    }
                    // These positions match the start values of the top (0), middle (50), lower
                    // (100) and bottom (50) seek bar listeners; binding must be set here or !!
                    // throws.
                    fragment.showSizeIndicator(0, fragment.binding!!.firstAction.root)
                    fragment.showSizeIndicator(50, fragment.binding!!.thirdAction.root)
                    fragment.showSizeIndicator(100, fragment.binding!!.secondAction.root)
                    fragment.showSizeIndicator(50, fragment.binding!!.fourthAction.root)
                    fragment.listener?.onResetAllValues(
                        fragment.timelineUnit,
                        defaultValues.toIntArray(),
                        defaultBlurDegree.toIntArray(),
                        true
                    )
                }
            }
        }
    }
}
