/*
 * Updates the fourth input row after each edit. Any text shows its action button, and the counter
 * is refreshed against a 400-character limit. The text is then saved to the fragment's
 * informationText before the field background is refreshed.
 */
package app.telrenor

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment

class LongTextWatcher(
    private val fragment: ElteTiaDescribeFragment,
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) = with(fragment) {
        // The raw text is checked here, untrimmed, so a field of spaces alone still shows the
        // button.
        if (binding.rowFour.inputEditText.text.toString().length > 0) {
            binding.rowFour.actionButton.visibility = View.VISIBLE
        } else {
            binding.rowFour.actionButton.visibility = View.GONE
        }
        binding.rowFour.counterText.text = formatCounterText(
            binding.rowFour.inputEditText.editableText.trim(),
            R.string.common_detail_limit,
            400
        )

        informationText = binding.rowFour.inputEditText.text.toString()
        updateInputBackground(binding.rowFour.inputEditView, informationText)
    }
}
