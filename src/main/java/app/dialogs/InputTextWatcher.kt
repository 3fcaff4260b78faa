package app.dialogs

import android.text.Editable
import android.text.TextWatcher

class InputTextWatcher(val fragment: FeedbackFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val binding = fragment.binding
        if (0 < binding.itemTwo.inputEditText.getText().toString().length) {
            // 0 is View.VISIBLE and 8 is View.GONE, so the clear button appears only while there
            // is text.
            binding.itemTwo.clearButton.visibility = 0
        } else {
            binding.itemTwo.clearButton.visibility = 8
        }
        // Reads the field again rather than using s, so the check always matches the view's
        // current text.
        val itemTwoText = binding.itemTwo.inputEditText.getText().toString()
        fragment.updateInputBackground(binding.itemTwo.inputEditView, itemTwoText)
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {

    }
}
