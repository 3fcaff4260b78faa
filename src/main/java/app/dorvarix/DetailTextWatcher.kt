package app.dorvarix

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torletro.videoaddesigner.dorvarix.DorvaRixCustomSceneFragment

/**
 * Validates the detail input field on text change.
 * Shows the detail warning when the text is longer than the limit taken from the counter
 * string and enables/disables the credit button accordingly.
 */
class DetailTextWatcher(
    private val fragment: DorvaRixCustomSceneFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Only the first edit after a sensitive-text result clears it, along with the subject
        // warning and the shared error state.
        if (fragment.binding.advancedText.visibility == View.VISIBLE) {
            fragment.binding.advancedText.visibility = View.GONE
            fragment.binding.dividerTop.visibility = View.GONE
            fragment.viewModel.errorState.value = null
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        fragment.updateCharacterCounts()
        // The limit is the number after the last part's "/" of the counter string
        val limitText = fragment.resources.getString(2131755982)
        // With a counter string such as "0/50", maxLength is 50; a string without a "/" or with
        // non-digits after the last part's "/" makes toInt throw.
        val maxLength = limitText
            .substring(limitText.indexOf("/") + 1).toInt()
        val subjectEmpty = fragment.binding.sizeInput.editableText.isEmpty()
        fragment.binding.dividerBottom.visibility = if (s.length > maxLength) View.VISIBLE else View.GONE
        // The button needs text in either field and no warning on either one; the subject warning
        // set by the other watcher also blocks it.
        fragment.binding.creditButton.isEnabled = (s.isNotEmpty() || !subjectEmpty) &&
                fragment.binding.dividerTop.visibility != View.VISIBLE &&
                fragment.binding.dividerBottom.visibility != View.VISIBLE
    }

    override fun afterTextChanged(s: Editable) {}
}
