/*
 * Updates the third input row after each edit. Any text shows its action button, and the counter
 * is refreshed against a 100-character limit. The text is saved to the fragment's
 * backgroundImageText before the limit-aware background refresh.
 */
package app.telrenor

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment

class ShortTextWatcher(
    private val fragment: ElteTiaDescribeFragment,
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) = with(fragment) {
        // The raw, untrimmed text is tested, so spaces alone show the button even though the
        // counter is given the trimmed text.
        if (binding.rowThree.inputEditText.text.toString().length > 0) {
            binding.rowThree.actionButton.visibility = View.VISIBLE
        } else {
            binding.rowThree.actionButton.visibility = View.GONE
        }

        binding.rowThree.counterText.text = formatCounterText(
            binding.rowThree.inputEditText.editableText.trim(),
            R.string.common_detail_short_limit,
            100
        )

        backgroundImageText = binding.rowThree.inputEditText.text.toString()
        updateInputBackgroundWithLimit(binding.rowThree.inputEditView, backgroundImageText, 100)
    }
}
