/*
 * Reacts to clicks in the prompt card list by copying the chosen card into the activity's
 * formState, scrolling the list to it and refreshing the credit button. The custom-style card
 * opens the settings fragment instead and stores the previous selection and prompt on the
 * activity. The Silk-Ribbons template card can also show a dialog once, tracked by a preference
 * flag.
 */
package app.quaverio

import android.view.View
import app.dialogs.TransparentDialogFragment as DismissibleDialog
import app.ui.scroll.smoothScrollToPosition
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioPromptAdapter
import app.data.QuaveRioPromptItem
import util.PathUtils

class PromptSelectionListener(val activity: QuaveRioActivity): QuaveRioPromptAdapter.QuaveRioPromptAdapterListener {
    /**
     * Returns true with nothing changed when the same position is clicked again, and false once
     * the new selection is applied.
     */
    override fun onPromptClicked(
    oldPromptData: QuaveRioPromptItem?,
    newPromptData: QuaveRioPromptItem,
    oldPosition: Int,
    newPosition: Int
): Boolean {
    if (newPosition == oldPosition) {
        // Same card clicked again.
        return true
    }

    // Only the custom card stores the old selection, and a negative oldPosition becomes null; for
    // example, going from card 3 to the custom card sets selectedIndex to 3.
    val swapPosition: Boolean =
        newPromptData.guid ==
                "Style_000_Custom_00"
    if (swapPosition) {
        activity.selectedIndex = if (oldPosition < 0) null else oldPosition
        activity.selectedPrompt = oldPromptData?.copy()
    }

    val realNewPrompt: QuaveRioPromptItem = newPromptData.copy()
    val showCustomFragment: Boolean = realNewPrompt.guid ==
            "Style_000_Custom_00"
    val showDialog =
        realNewPrompt.guid ==
                "Example_013_Silk-Ribbons"
    // Visible only for the Example_013 card and GONE for every other card, the custom one
    // included.
    activity.binding.imageBadge.visibility =
        if (showCustomFragment || !showDialog) View.GONE else View.VISIBLE

    if (showCustomFragment) {
        activity.showSettingsFragment(
            true, true)
    } else if (showDialog &&
        PathUtils.getBoolean(App.getInstance(),
            "image_to_video_template_dialog_seen",
            true)
    ) {
        // Template dialog is shown only until it has been seen once.
        DismissibleDialog().also {
            it.show(activity.supportFragmentManager,
                it.tag)
        }
        activity.clearPreferenceFlag(
            "image_to_video_template_dialog_seen")
    } else if (activity.formState.resizedImageUri != null) {
        activity.binding.creditButton.isEnabled = true
    }
    // For the custom card formState keeps its earlier prompt data; any other card clears the
    // settings result and camera prompt and marks the prompt as not reused.
    if (!showCustomFragment) {
        with(activity.formState) {
            promptSettingResult = null
            promptData = realNewPrompt
            cameraPrompt = null

            // Use the card's prompt as initial user prompt value.
            userPrompt = realNewPrompt.prompt
            isReusePrompt = false
        }
    }

    // Scroll the list to the selected card
    activity.binding.recyclerView.smoothScrollToPosition(
        newPosition,
        true)

    activity.updateCreditButton(realNewPrompt)

    return false
}

override fun onSettingClicked(sampleData: QuaveRioPromptItem) {
    val isCustom =
        sampleData.guid == "Style_000_Custom_00"
    activity.showSettingsFragment(
        isCustom, false)
}
}
