package app.telrenor

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment

/**
 * Watches the product row (rowFive) as LongTextWatcher watches rowFour: the clear button follows
 * the text, the counter counts the trimmed text against 400, and the text is kept as the
 * fragment's productText before the background refresh.
 */
class TitleTextWatcher(
    private val fragment: ElteTiaDescribeFragment,
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) = with(fragment) {
        if (binding.rowFive.inputEditText.text.toString().length > 0) {
            binding.rowFive.actionButton.visibility = View.VISIBLE
        } else {
            binding.rowFive.actionButton.visibility = View.GONE
        }
        binding.rowFive.counterText.text = formatCounterText(
            binding.rowFive.inputEditText.editableText.trim(),
            R.string.common_detail_limit,
            400
        )
        productText = binding.rowFive.inputEditText.text.toString()
        updateInputBackground(binding.rowFive.inputEditView, productText)
    }
}
