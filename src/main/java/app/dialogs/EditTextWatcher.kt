/*
 * Keeps the first input's background in step with its text: after every edit it rereads the field
 * and hands it to the fragment's background check; the two earlier callbacks do nothing.
 */
package app.dialogs

import android.text.Editable
import android.text.TextWatcher

class EditTextWatcher(val fragment: FeedbackFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val binding = fragment.binding
        val itemOneText = binding.itemOne.inputEditText.getText().toString()
        fragment.updateInputBackground(binding.itemOne.inputEditView, itemOneText)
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
