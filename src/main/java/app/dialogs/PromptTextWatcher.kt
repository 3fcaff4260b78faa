package app.dialogs

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment

/**
 * Watches the prompt field of the prompt setting screen. A change that the fragment makes itself
 * (isRestoringText set before setText) only clears the flag; a change typed by the user marks the
 * prompt as edited (isUpdating), so an inspiration's guid is no longer sent with it, and hides the
 * NSFW message. Either way the clear button and the counter follow the text.
 */
class PromptTextWatcher(val fragment: QuaveRioPromptSettingFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        if (fragment.isRestoringText) {
            fragment.isRestoringText = false
        } else {
            fragment.isUpdating = true
            fragment.setNsfwVisible(false)
        }
        fragment.binding.headerBinding.clearButton.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        fragment.updateCounter(text)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
