package app.telrenor

import android.view.View
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment

/**
 * Swaps the prompt input's hint on focus changes. The field code names the input; 1, the prompt
 * of the QuaveRio setting screen, is the only one.
 */
class PromptFocusListener(
    private val fragment: QuaveRioPromptSettingFragment,
    private val field: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // The hint is blanked while the field has focus and restored on focus loss (as
        // updateHint() leaves it alone while focused), so it never overlaps typed text.
        fragment.binding.headerBinding.inputEditText.hint = if (hasFocus) "" else fragment.getPromptHint()
    }
}
