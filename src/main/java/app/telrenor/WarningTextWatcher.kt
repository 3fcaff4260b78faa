/*
 * Keeps the first input row in step with its text after each edit. Non-blank text shows the action
 * button and hides the warning, and blank text hides the button and shows the warning. The counter
 * and the background are then refreshed against a 255-character limit.
 */
package app.telrenor

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment

class WarningTextWatcher(
    private val fragment: ElteTiaDescribeFragment,
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) = with(fragment) {
        val inputTrimText = binding.rowOne.inputEditText.editableText.trim().toString()
        val inputLength = inputTrimText.length

        // Trimming comes first, so "  " has length 0 and is treated as blank.
        if (inputLength > 0) {
            binding.rowOne.actionButton.visibility = View.VISIBLE
            binding.rowOne.warningView.visibility = View.GONE
        } else {
            binding.rowOne.actionButton.visibility = View.GONE
            binding.rowOne.warningView.visibility = View.VISIBLE
        }
        binding.rowOne.counterText.text = formatCounterText(
            binding.rowOne.inputEditText.editableText.trim(),
            2131755982,
            255
        )
        // The background refresh is given the untrimmed text, unlike the counter, which is given
        // the trimmed text.
        updateInputBackgroundWithLimit(binding.rowOne.inputEditView, binding.rowOne.inputEditText.text.toString(), 255)
    }
}
