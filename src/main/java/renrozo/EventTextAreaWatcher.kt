/*
 * Watches one text field of the event description form and, after each edit, updates that field's
 * row and the fragment's stored event info. It finds out which field it serves by comparing its
 * binding against each of the fragment's row bindings. That match decides which info property
 * receives the text and which validation rule sets the input background. The title rows are
 * flagged when empty or over maxLength, and the other rows only when over maxLength. The image
 * caption row also drives the section's divider, its container and the credit button refresh.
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
import app.binding.StickerEditBinding
import com.torletro.videoaddesigner.R

class EventTextAreaWatcher(
    val binding: StickerEditBinding,
    val fragment: EventDescriptionFragment,
    val maxLength: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {

        // Visibility depends on the raw text, so input made only of spaces still shows the action
        // button.
        if(binding.inputEditText.text.toString().isNotEmpty()) {
            binding.actionButton.visibility = View.VISIBLE
            // Only the image caption field (sectionC.itemRow) drives the section's divider and image
            // container, so typing there shows the divider and disables the container.
            if (binding == fragment.binding.sectionC.itemRow) {
                fragment.binding.sectionC.dividerView.visibility = View.VISIBLE
                fragment.binding.sectionC.middleLayout.isEnabled = false
            }

        }else {
            binding.actionButton.visibility = View.GONE

            if (binding == fragment.binding.sectionC.itemRow) {
                fragment.binding.sectionC.dividerView.visibility = View.GONE
                fragment.binding.sectionC.middleLayout.isEnabled = true
            }
        }


        // The counter uses trimmed text, while the stored value and the length checks below use
        // the untrimmed text. For example, "abc  " counts as 3 but has length 5.
        val trimmed = binding.inputEditText.editableText.trim()
        var text = String.format(fragment.resources.getString(R.string.zaltavik_char_count_remaining), trimmed.length, maxLength)
        val remainingCountSpan = SpannableString(text)
        if (trimmed.length > maxLength) {
            val textColor: Int = Color.RED
            // The red span covers as many leading characters as the count has digits. With 123
            // characters and a limit of 100, characters 0 to 3 turn red.
            val endIndex = trimmed.length.toString().length
            val foregroundSpan = ForegroundColorSpan(textColor)
            remainingCountSpan.setSpan(foregroundSpan, 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.label.text = remainingCountSpan

        // The untrimmed text is what gets stored into fragment.info.
        val value = binding.inputEditText.text.toString()

        // keep the data
        if(binding == fragment.binding.startDialogTitle)
            fragment.info.title = value
        else if (binding == fragment.binding.endDialogTitle)
            fragment.info.description = value
        else if (binding == fragment.binding.rowD)
            fragment.info.venue = value
        else if (binding == fragment.binding.sectionC.itemRow)
            fragment.info.imageDescribe = value
        else if(binding == fragment.binding.rowF)
            fragment.info.hostName = value
        else if (binding == fragment.binding.rowG)
            fragment.info.hostPhone = value
        else if(binding == fragment.binding.rowE)
            fragment.info.hostEmail = value
        else if(binding == fragment.binding.rowH)
            fragment.info.otherInformation = value

        // mark the input when it exceeds the length (or is empty where the text is required)
        if (binding == fragment.binding.startDialogTitle) {
            binding.inputEditView.background =
                if (value.isEmpty() || value.length > maxLength)
                    ContextCompat.getDrawable(fragment.requireContext(), R.drawable.zaltavik_required)
                else
                    ContextCompat.getDrawable(fragment.requireContext(), R.drawable.zaltavik_normal)

        } else if (binding == fragment.binding.endDialogTitle)
        {
            binding.inputEditView.background =
                if (value.isEmpty() || value.length > maxLength) {
                    ContextCompat.getDrawable(fragment.requireContext(), R.drawable.zaltavik_required)
                } else {
                    ContextCompat.getDrawable(fragment.requireContext(), R.drawable.zaltavik_normal)
                }

        } else {
            binding.inputEditView.background =
                if (value.length > maxLength) {
                    ContextCompat.getDrawable(fragment.requireContext(), R.drawable.zaltavik_required)
                } else {
                    ContextCompat.getDrawable(fragment.requireContext(), R.drawable.zaltavik_normal)
                }
        }

        // Called after imageDescribe is stored, so the refresh sees the new text.
        if (binding == fragment.binding.sectionC.itemRow)
        {
            // Passes false on every text change of the caption row.
            fragment.refreshCreditButtonDisplay(false)
        }

    }
}
