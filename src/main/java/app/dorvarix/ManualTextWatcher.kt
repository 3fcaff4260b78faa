package app.dorvarix

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torletro.videoaddesigner.dorvarix.DorvaRixCustomSceneFragment

/**
 * Validates the manual input field on text change.
 * Shows the manual warning when the text is longer than the limit taken from the counter
 * string and enables/disables the secondary credit button accordingly.
 */
class ManualTextWatcher(
    private val fragment: DorvaRixCustomSceneFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // The sensitive-text notice and error state are cleared only on the first edit after they
        // appear.
        if (fragment.binding.unitText.visibility == View.VISIBLE) {
            fragment.binding.unitText.visibility = View.GONE
            fragment.viewModel.errorState.value = null
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        fragment.updateCharacterCounts()
        // The limit is the number after the "/" of the counter string
        val limitText = fragment.resources.getString(2131755995)
        // For a counter string such as "0/200", maxLength is 200; toInt throws if the text after
        // "/" is not a number.
        val maxLength = limitText
            .substring(limitText.indexOf("/") + 1).toInt()
        // A length equal to the limit is still allowed; only longer text shows the warning.
        fragment.binding.separator.visibility = if (s.length > maxLength) View.VISIBLE else View.GONE
        fragment.binding.secondaryCreditButton.isEnabled = s.isNotEmpty() &&
                fragment.binding.separator.visibility != View.VISIBLE
    }

    override fun afterTextChanged(s: Editable) {}
}
