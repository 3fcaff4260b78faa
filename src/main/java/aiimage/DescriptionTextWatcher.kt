/*
 * Keeps the description screen's footer and buttons in step with the prompt text as it is typed.
 * On each change it hides the subtitle and rewrites the character count. Above 400 characters it
 * colours the count red and shows the footer divider and an error title. The credit button is
 * enabled only for 1 to 400 characters. After each change the trimmed text is stored as the
 * fragment's prompt.
 */
package aiimage

import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment

class DescriptionTextWatcher(private val fragment: AIImageDescriptionFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        fragment.binding.footerDivider.visibility = View.GONE
        fragment.binding.subtitleText.visibility = View.GONE
        // 400 characters is the prompt length limit
        fragment.binding.countText.text = SpannableString(String.format(fragment.resources.getString(R.string.tti_count_text), s.length))
            .apply {
                if (s.length > 400) {
                    // The red span covers as many leading characters of the count text as the
                    // length has digits, e.g. 3 characters for a 405-character prompt.
                    setSpan(
                        ForegroundColorSpan(Color.RED),
                        0,
                        s.length.toString().length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        // The divider was hidden above; it ends up visible only when the text is over the limit.
        fragment.binding.footerDivider.visibility =
            if (s.length > 400) View.VISIBLE else View.GONE
        fragment.binding.creditButton.isEnabled =
            s.isNotEmpty() && s.length <= 400

        if (s.isNotEmpty() && s.length > 400) {
            fragment.binding.titleText.text = String.format(fragment.resources.getString(R.string.tti_error_text_exceeds_limit), 400)
            fragment.binding.titleText.visibility = View.VISIBLE
        } else {
            fragment.binding.titleText.visibility = View.GONE
        }
    }

    override fun afterTextChanged(s: Editable) {
        val newString = s.toString()
            .trim()
        // Trimming means a text of "  cat " is stored as "cat", while the count and limit checks
        // above use the untrimmed length.
        fragment.prompt = newString
    }
}
