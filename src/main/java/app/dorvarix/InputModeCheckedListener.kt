package app.dorvarix

import android.view.View
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.dorvarix.DorvaRixCustomSceneFragment
import com.google.android.material.button.MaterialButtonToggleGroup

/**
 * Listens for toggle button changes and updates the inputs accordingly:
 * - When subject mode is checked (rm_bg_subject): shows the subject and detail inputs,
 *   and enables/disables the credit button
 * - When manual mode is checked (rm_bg_manual): shows the manual input,
 *   and enables/disables the secondary credit button
 * The mode is kept in the view model (useHighQualityLiveData), which generate reads.
 */
class InputModeCheckedListener(
    private val fragment: DorvaRixCustomSceneFragment
) : MaterialButtonToggleGroup.OnButtonCheckedListener {

    /**
     * Fires for both the button being unchecked and the one being checked, so unchecked events are
     * dropped to act once per switch.
     */
    override fun onButtonChecked(group: MaterialButtonToggleGroup?, checkedId: Int, isChecked: Boolean) {
        if (!isChecked) return
        when (checkedId) {
            R.id.rm_bg_subject -> {
                // The subject branch shows the assisted panel (subject and detail inputs) and the
                // manual branch the manual one.
                fragment.setInputMode(true)
                fragment.viewModel.useHighQualityLiveData.value = true
                // Either subject or detail text is enough, matching the rule in the subject and
                // detail watchers.
                val hasText = fragment.binding.sizeInput.editableText.isNotEmpty() ||
                        fragment.binding.promptInput.editableText.isNotEmpty()
                fragment.binding.creditButton.isEnabled = hasText &&
                        fragment.binding.dividerTop.visibility != View.VISIBLE &&
                        fragment.binding.dividerBottom.visibility != View.VISIBLE
            }
            R.id.rm_bg_manual -> {
                fragment.setInputMode(false)
                fragment.viewModel.useHighQualityLiveData.value = false
                // Unlike the subject branch, only the manual field counts here, and its warning
                // alone blocks the button.
                val hasText = fragment.binding.negativePromptInput.editableText.isNotEmpty() &&
                        fragment.binding.separator.visibility != View.VISIBLE
                fragment.binding.secondaryCreditButton.isEnabled = hasText
            }
        }
    }
}
