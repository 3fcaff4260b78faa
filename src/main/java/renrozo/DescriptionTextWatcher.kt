/*
 * Keeps the description field's side views in step with its text on every change: a counter
 * against a fixed limit of 50 characters, a clear button and the field's background. The watcher
 * is added to that same field, so s and the field's text hold the same characters here. The before
 * and after callbacks do nothing.
 */
package renrozo

import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.torletro.videoaddesigner.R

class DescriptionTextWatcher(private val fragment: RenroZoFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val spannableText = SpannableString(
            fragment.resources.getString(R.string.word_count).format(
                s.length,
                50,
            )
        )

        // highlight the current count when the limit is exceeded
        if (s.length > 50) {
            // The red span covers as many leading characters as the length has digits; at 123
            // characters the first 3 characters turn red.
            val errorTextEnd = s.length.toString().length
            spannableText.setSpan(
                ForegroundColorSpan(Color.RED),
                0,
                errorTextEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        fragment.binding.summary.counterText.text = spannableText
        fragment.binding.summary.actionButton.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE

        val messageText = fragment.binding.summary.inputEditText.text.toString()
        // The error background shows both when the field is empty and when it is over the limit: 0
        // and 51 characters get it, 1 to 50 do not.
        fragment.binding.summary.inputEditView.background = if (messageText.isEmpty() ||
            messageText.length > 50
        ) {
            ContextCompat.getDrawable(fragment.requireContext(), R.drawable.rounded_background_error)
        } else {
            ContextCompat.getDrawable(fragment.requireContext(), R.drawable.rounded_background)
        }
    }

    override fun afterTextChanged(s: Editable) {}

}
