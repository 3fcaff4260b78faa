package app.dorvarix

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torletro.videoaddesigner.dorvarix.DorvaRixCustomSceneFragment

/**
 * Validates the subject input field on text change.
 * Shows the subject warning when the text is longer than the limit taken from the counter
 * string and enables/disables the credit button accordingly.
 */
class SubjectTextWatcher(
    private val fragment: DorvaRixCustomSceneFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Editing the subject clears the shared sensitive notice and also the detail warning,
        // mirroring the detail watcher.
        if (fragment.binding.advancedText.visibility == View.VISIBLE) {
            fragment.binding.advancedText.visibility = View.GONE
            fragment.binding.dividerBottom.visibility = View.GONE
            fragment.viewModel.errorState.value = null
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        fragment.updateCharacterCounts()
        // The limit is the number after the "/" of the counter string
        val limitText = fragment.resources.getString(2131755982)
        val maxLength = limitText
            .substring(limitText.indexOf("/") + 1).toInt()
        val detailEmpty = fragment.binding.promptInput.editableText.isEmpty()
        // The warning is set before the button check below, which reads this visibility.
        fragment.binding.dividerTop.visibility = if (s.length > maxLength) View.VISIBLE else View.GONE
        fragment.binding.creditButton.isEnabled = (s.isNotEmpty() || !detailEmpty) &&
                fragment.binding.dividerTop.visibility != View.VISIBLE &&
                fragment.binding.dividerBottom.visibility != View.VISIBLE
    }

    override fun afterTextChanged(s: Editable) {}
}
