package handlers

import android.view.View
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioSettingFragment

/**
 * Clicks of the image-to-video setting panel, by action: 0 closes the panel, 1 applies the chosen
 * duration and quality and closes it, 2 shows the info callout (its touch overlay hides it again),
 * 3 and 4 pick the 5 s or the other duration, 5 and 6 the standard or the other quality.
 */
class SettingClickListener(private val fragment: QuaveRioSettingFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            1 -> {
                // The panel edits no prompt, so null keeps the prompt already entered.
                fragment.animationHelper?.onApplyButtonClicked(fragment.duration5s, fragment.standard, null)
                fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            2 -> {
                fragment.binding.includedRow.touchArea.visibility = View.VISIBLE
                fragment.animateInfoCallouts(true)
            }
            3, 4 -> {
                fragment.duration5s = action == 3
                fragment.updateDurationColors()
            }
            else -> {
                fragment.standard = action == 5
                fragment.updateStandardColors()
            }
        }
    }
}
