package listeners

import android.view.View
import com.torletro.videoaddesigner.toolfragment.sceneduration.SceneDurationFragment
import kotlin.math.round

/**
 * The scene duration sheet's buttons: type 0 puts the bar back on the default duration, type 1
 * cancels and type 2 applies the chosen duration; both of the last two close the sheet.
 */
internal class SceneDurationClickListener(
    private val fragment: SceneDurationFragment,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val defaultDurationUs = fragment.arguments?.getLong(SceneDurationFragment.KEY_DEFAULT_DURATION_US) ?: 0L
        when (type) {
            0 -> {
                val binding = fragment.binding ?: return
                val defaultSeconds = round(defaultDurationUs.toFloat() / 1000000f).toInt()
                binding.seekBar.progress = defaultSeconds - fragment.minSeconds
            }
            1 -> {
                fragment.listener?.onSceneDurationFragmentCancel()
                fragment.dismissAllowingStateLoss()
            }
            else -> {
                val binding = fragment.binding ?: return
                // The bar counts whole seconds from minSeconds.
                val newDurationUs = (binding.seekBar.progress + fragment.minSeconds) * 1000000L
                fragment.listener?.onSceneDurationFragmentApply(defaultDurationUs, newDurationUs)
                fragment.dismissAllowingStateLoss()
            }
        }
    }
}
