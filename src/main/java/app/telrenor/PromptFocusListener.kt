package app.telrenor

import android.view.View
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment

/**
 * Focus of a prompt input; kind says which page's input: 1 is the image-to-video prompt setting
 * page. While the input has focus its hint is blanked, and on focus loss the selected model's hint
 * comes back (the same hint updateHint shows on an unfocused input).
 */
class PromptFocusListener(
    private val target: Any,
    private val kind: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (kind) {
            1 -> {
                val fragment = target as QuaveRioPromptSettingFragment
                fragment.binding.headerBinding.inputEditText.hint = if (hasFocus) "" else fragment.getPromptHint()
            }
        }
    }
}
