/*
 * After each edit of the second input, toggles its clear button and recolors its background
 * through the fragment's shared check, reading text from the binding, not the callback argument.
 */
package app.dialogs

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class InputTextWatcher(val fragment: FeedbackFragment) : TextWatcher {
    /**
     * Relies on the lateinit binding, which onCreateView sets before onViewCreated attaches this
     * watcher.
     */
    override fun afterTextChanged(s: Editable?) {
        val binding = fragment.binding
        if (0 < binding.itemTwo.inputEditText.getText().toString().length) {
            // The clear button appears only while there
            // is text.
            binding.itemTwo.clearButton.visibility = View.VISIBLE
        } else {
            binding.itemTwo.clearButton.visibility = View.GONE
        }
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
