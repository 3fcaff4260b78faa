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
        if (fragment.binding.assistSensitiveText.visibility == View.VISIBLE) {
            fragment.binding.assistSensitiveText.visibility = View.GONE
            fragment.binding.detailViewWarn.visibility = View.GONE
            fragment.viewModel.errorState.value = null
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        fragment.clearState()
        // The limit is the number after the "/" of the counter string
        val limitText = fragment.resources.getString(2131755982)
        val maxLength = limitText
            .substring(limitText.indexOf("/") + 1).toInt()
        val detailEmpty = fragment.binding.detailEditTextView.editableText.isEmpty()
        // The warning is set before the button check below, which reads this visibility.
        fragment.binding.subjectViewWarn.visibility = if (s.length > maxLength) View.VISIBLE else View.GONE
        fragment.binding.creditButton.isEnabled = (s.isNotEmpty() || !detailEmpty) &&
                fragment.binding.subjectViewWarn.visibility != View.VISIBLE &&
                fragment.binding.detailViewWarn.visibility != View.VISIBLE
    }

    override fun afterTextChanged(s: Editable) {}
}
