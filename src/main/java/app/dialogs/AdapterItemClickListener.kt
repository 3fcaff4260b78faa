package app.dialogs

import app.data.QuaveRioAIModelInspirationItem
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioAIModelInspirationAdapter
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment

/**
 * Tapping an inspiration card on the prompt setting screen applies its preset: its AI model, the
 * mode, duration, aspect ratio and sound state it names, and its prompt text (styleDescribe, or
 * styleDescribeENG when that is blank). Returns false, so the adapter moves the selection to the
 * tapped card.
 */
class AdapterItemClickListener(private val fragment: QuaveRioPromptSettingFragment) :
    QuaveRioAIModelInspirationAdapter.Listener {
    override fun onItemClicked(
        previousItem: QuaveRioAIModelInspirationItem?,
        newItem: QuaveRioAIModelInspirationItem,
        previousPosition: Int,
        newPosition: Int
    ): Boolean {
        val viewModel = fragment.viewModel
        fragment.settingsState = newItem
        fragment.isUpdating = false
        val model = viewModel.findModel(newItem.aiModel)
        if (model != null) {
            val modeIndex = model.modeInfos.indexOfFirst { it.mode == newItem.defaultMode }
            if (modeIndex >= 0) {
                viewModel.selectedModeIndex = modeIndex
            }
            viewModel.selectedDuration = newItem.defaultDuration
            viewModel.selectedAspectRatio = newItem.defaultAspectRatio
            viewModel.soundIndex = if (newItem.defaultSoundState.equals("on", true)) 1 else 0
            // selectModel keeps the duration only where the mode offers it and then redraws every
            // option row.
            fragment.selectModel(model.guid)
        }
        val prompt = if (newItem.styleDescribe.isBlank()) newItem.styleDescribeENG else newItem.styleDescribe
        // Set before setText so PromptTextWatcher does not count this as the user's edit.
        fragment.isRestoringText = true
        fragment.binding.headerBinding.inputEditText.setText(prompt)
        fragment.binding.headerBinding.inputEditText.setSelection(prompt.length)
        viewModel.prompt = prompt
        return false
    }
}
