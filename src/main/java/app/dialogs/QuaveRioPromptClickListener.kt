/*
 * Handles every button on the prompt settings screen, choosing the behaviour from an action code.
 * The codes clear the prompt, validate and apply it, open saved prompts, switch to the model list,
 * show one of two hint bubbles, or cancel. Apply checks a typed prompt against the fragment's word
 * list and builds a result from the view model's current choices. It then hands that result to
 * promptController and leaves through the back dispatcher. Any unknown code hides the messages.
 */
package app.dialogs

import android.view.View
import app.data.AudioSetting
import app.data.QuaveRioPromptSettingResult
import app.data.QuaveRioAIModelApplySetting
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioMyPromptFragment
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment
import com.torletro.videoaddesigner.quaverio.fragment.ReusePromptListener

/**
 * The fragment provides the binding, view model and controllers that every branch uses.
 */
class QuaveRioPromptClickListener(
    val action: Int,
    val fragment: QuaveRioPromptSettingFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            1 -> {
                fragment.binding.headerBinding.inputEditText.setText("")
            }
            2 -> {
                // applyAndDismiss runs before the prompt text is read.
                fragment.applyAndDismiss()
                val prompt = fragment.binding.headerBinding.inputEditText.text.toString()
                // The prompt counts as an inspiration when it exactly equals an item's
                // styleDescribe, or its styleDescribeENG when styleDescribe is blank.
                val isFromInspiration = fragment.inspirationAdapter.items.any { item ->
                    val promptToCompare = if (item.styleDescribe.isBlank()) item.styleDescribeENG else item.styleDescribe
                    promptToCompare == prompt
                }
                // A typed prompt containing any sensitive word is rejected; inspiration prompts are trusted
                var isNsfw = false
                if (!isFromInspiration) {
                    // Lowercases the prompt, splits it on spaces, commas and semicolons, and drops
                    // empty pieces, so only whole tokens match. For example, "A cat, running"
                    // gives a, cat and running; "cats" would not match "cat". Words in the list
                    // are compared as stored, without lowercasing.
                    val promptWords = prompt.lowercase().split(" ", ",", ";").filter { it.isNotEmpty() }
                    val sensitiveWords = fragment.items
                    if (sensitiveWords.any { it in promptWords }) isNsfw = true
                }
                if (isNsfw) fragment.setNsfwVisible(true)
                else {
                    fragment.viewModel.prompt = fragment.binding.headerBinding.inputEditText.text.toString()
                    val viewModel = fragment.viewModel
                    // A guid is sent only when the fragment is not updating.
                    val guid = if (!fragment.isUpdating) fragment.settingsState?.guid else null
                    val isSnackbarPending = fragment.isSnackbarPending
                    // The result needs a model, a resolution, a source image and a numeric duration
                    val result = run {
                        // If any required choice is missing, the block returns null and the error
                        // message is shown.
                        val model = viewModel.getSelectedModel() ?: return@run null
                        val resolution = viewModel.selectedModeInfo ?: return@run null
                        val imagePath = viewModel.getSelectedImagePath()
                        if (imagePath.isEmpty()) return@run null
                        // The duration must parse as an integer: "5" gives 5, but "5s" gives null.
                        val duration = viewModel.selectedDuration.toIntOrNull() ?: return@run null
                        val currentModel = viewModel.getSelectedModel()
                        val currentResolution = viewModel.selectedModeInfo
                        val audioEnabled = viewModel.soundIndex == 1
                        // Audio takes the model's setting, or None when that setting is empty,
                        // only when soundIndex is 1; otherwise it is None. A null audioSetting
                        // leaves audio null.
                        val audio = if (audioEnabled) currentModel?.audioSetting?.ifEmpty { AudioSetting.None.value } else AudioSetting.None.value
                        val setting = QuaveRioAIModelApplySetting(
                            currentModel?.guid, currentModel?.name, currentModel?.vendor,
                            currentResolution?.mode, currentResolution?.nameGuid, currentResolution?.modelServerName,
                            viewModel.selectedDuration, audio, viewModel.selectedAspectRatio
                        )
                        QuaveRioPromptSettingResult(
                            guid, viewModel.prompt, isSnackbarPending, resolution.actionIDAttr, setting,
                            resolution, model.guid, duration, viewModel.selectedModeIndex, viewModel.soundIndex
                        )
                    }
                    // If the result is missing, the screen stays open and shows the message on the
                    // root view.
                    if (result == null) App.setViewText(2131756971, fragment.binding.root)
                    else {
                        fragment.promptController?.onApplyButtonClicked(result)
                        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
            3 -> {
                // Opens the saved prompts fragment over the container, with a listener that points
                // back to this fragment. It is added to the back stack so that Back removes it.
                val myFragment = QuaveRioMyPromptFragment().apply {
                    this.reusePromptListener = ReusePromptListener(fragment)
                }

                val fm = fragment.parentFragmentManager
                fm.beginTransaction().apply {
                    setCustomAnimations(R.anim.overlay_enter, R.anim.overlay_exit, R.anim.overlay_enter, R.anim.overlay_exit)
                    add(R.id.fragment_container, myFragment, null)
                    addToBackStack(null)
                }.commit()
            }
            4 -> {
                // Hides this fragment without removing it, then shows the model list dialog under
                // its tag.
                fragment.applyAndDismiss()
                val fm = fragment.parentFragmentManager
                fm.beginTransaction().apply {
                    setCustomAnimations(0, R.anim.tool_panel_exit, R.anim.tool_panel_enter, 0)
                    hide(fragment)
                }.commit()

                QuaveRioModelDialog().show(fragment.parentFragmentManager, "image_to_video_ai_model_list")
            }
            5 -> {
                // The first bubble appears only while the menu button is visible. Its position is
                // updated after it becomes visible.
                if (fragment.binding.menuButton.visibility == View.VISIBLE) {
                    fragment.binding.secondHintBubble.visibility = View.INVISIBLE
                    fragment.binding.firstHintBubble.visibility = View.VISIBLE
                    fragment.binding.headerDivider.visibility = View.VISIBLE
                    fragment.binding.firstHintBubble.postPositionUpdate()
                }
            }
            6 -> {
                // Mirrors action 5: the second bubble appears only while the back button is
                // visible.
                if (fragment.binding.backButton.visibility == View.VISIBLE) {
                    fragment.binding.firstHintBubble.visibility = View.INVISIBLE
                    fragment.binding.secondHintBubble.visibility = View.VISIBLE
                    fragment.binding.headerDivider.visibility = View.VISIBLE
                    fragment.binding.secondHintBubble.postPositionUpdate()
                }
            }
            0 -> {
                // Cancel applies and leaves the screen first, then notifies the controller.
                fragment.applyAndDismiss()
                fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                fragment.promptController?.onCancelButtonClicked()
            }
            else -> fragment.hideMessages()
        }
    }
}
