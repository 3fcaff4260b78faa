/*
 * Keeps the second input row in step with its text after each edit. A non-blank prompt shows the
 * action button and hides the warning, and a blank one does the reverse. The counter and the field
 * background are then refreshed against a 255-character limit.
 */
package app.telrenor

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment

class DescribePromptTextWatcher(
    private val fragment: ElteTiaDescribeFragment,
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable) = with(fragment) {
        val inputTrimText = binding.rowTwo.inputEditText.editableText.trim().toString()
        val inputLength = inputTrimText.length

        // Length is taken after trimming, so whitespace alone counts as empty: "  " gives 0 and
        // shows the warning.
        if (inputLength > 0) {
            binding.rowTwo.actionButton.visibility = View.VISIBLE
            binding.rowTwo.warningView.visibility = View.GONE
        } else {
            binding.rowTwo.actionButton.visibility = View.GONE
            binding.rowTwo.warningView.visibility = View.VISIBLE
        }
        binding.rowTwo.counterText.text = formatCounterText(
            binding.rowTwo.inputEditText.editableText.trim(),
            2131755982,
            255
        )
        // The background check gets the untrimmed text, while the counter above gets the trimmed
        // one.
        updateInputBackgroundWithLimit(binding.rowTwo.inputEditView, binding.rowTwo.inputEditText.text.toString(), 255)
    }
}
