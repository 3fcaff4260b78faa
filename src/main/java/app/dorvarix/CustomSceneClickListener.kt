/*
 * One click handler class serves six controls of the custom scene screen, and the kind passed at
 * construction picks which one. Kind 0 goes back through the activity's back dispatcher. Kinds 1
 * and 2 copy form input into the view model and then ask the listener to generate. Kinds 3 and 4,
 * and any other value, each clear one text field.
 */
package app.dorvarix

import android.view.View
import com.torletro.videoaddesigner.dorvarix.DorvaRixCustomSceneFragment

class CustomSceneClickListener(
    private val fragment: DorvaRixCustomSceneFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val fragment = fragment
        val kind = kind
        when (kind) {
            0 -> {
                val fragment = this.fragment
                // Nothing happens if the fragment is no longer attached to an activity.
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            1 -> {
                val fragment = this.fragment
                // The view model is filled before the listener call, so the listener sees the
                // current checkbox state and trimmed inputs.
                fragment.viewModel.confirmChecked.setValue(fragment.binding.confirmButton.isChecked)
                // Kind 1 stores size and prompt as a two-element list with size first, while kind
                // 2 stores only the negative prompt, as userPrompt.
                fragment.viewModel.keywordsPrompt.setValue(
                    listOf(
                        fragment.binding.sizeInput.editableText.trim().toString(),
                        fragment.binding.promptInput.editableText.trim().toString()
                    )
                )
                fragment.listener?.onCustomSceneFragmentGenerateClicked(fragment)
            }
            2 -> {
                val fragment = this.fragment
                fragment.viewModel.confirmChecked.setValue(fragment.binding.confirmButton.isChecked)
                fragment.viewModel.userPrompt.setValue(
                    fragment.binding.negativePromptInput.editableText.trim().toString()
                )
                fragment.listener?.onCustomSceneFragmentGenerateClicked(fragment)
            }
            3 -> {
                fragment.binding.sizeInput.setText("")
            }
            4 -> {
                fragment.binding.promptInput.setText("")
            }
            else -> {
                fragment.binding.negativePromptInput.setText("")
            }
        }
    }
}
