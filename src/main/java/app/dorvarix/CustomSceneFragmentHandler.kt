/*
 * A single function class serves as two callbacks for the custom scene fragment, and kind picks
 * the role. Kind 0 handles a back press: it saves the checkbox state, the size and prompt pair and
 * the trimmed negative prompt into the view model, then tells the listener that back was clicked.
 * Any other kind reacts to an error value. A retryable RetryableException shows one group of views
 * and disables the credit button. A non-retryable one shows another group and disables the
 * secondary credit button.
 */
package app.dorvarix

import android.view.View
import androidx.activity.OnBackPressedCallback
import com.torletro.videoaddesigner.dorvarix.DorvaRixCustomSceneFragment

class CustomSceneFragmentHandler(
    private val fragment: DorvaRixCustomSceneFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val fragment = fragment
        val kind = kind
        when (kind) {
            0 -> {
                // The cast only checks the argument's type; the callback object is not used
                // afterwards.
                p1 as OnBackPressedCallback
                val fragment = this.fragment
                fragment.viewModel.confirmChecked.setValue(fragment.binding.confirmButton.isChecked)
                fragment.viewModel.keywordsPrompt.setValue(
                    listOf(
                        fragment.binding.sizeInput.editableText.trim().toString(),
                        fragment.binding.promptInput.editableText.trim().toString()
                    )
                )
                fragment.viewModel.userPrompt.setValue(fragment.binding.negativePromptInput.editableText.trim().toString())
                fragment.listener?.onCustomSceneFragmentBackClicked(fragment)
            }
            else -> {
                // Any non-zero kind takes the error state: an Exception, or null once it is cleared.
                p1 as Exception?
                val fragment = fragment
                // Errors of any other type, and null, leave every view unchanged.
                if (p1 is RetryableException) {
                    if (p1.retryable) {
                        fragment.binding.dividerTop.visibility = View.VISIBLE
                        fragment.binding.dividerBottom.visibility = View.VISIBLE
                        fragment.binding.advancedText.visibility = View.VISIBLE
                        fragment.binding.creditButton.isEnabled = false
                    } else {
                        fragment.binding.separator.visibility = View.VISIBLE
                        fragment.binding.unitText.visibility = View.VISIBLE
                        fragment.binding.secondaryCreditButton.isEnabled = false
                    }
                }
            }
        }
    }
}
