/*
 * Clears an input's hint while it has focus and restores it from a string resource once focus
 * leaves.
 */
package renrozo

import android.view.View
import android.view.View.OnFocusChangeListener
import app.binding.StickerEditBinding

class HintFocusListener(private val row: StickerEditBinding,
                        private val fragment: EventDescriptionFragment,
                        private val hintResId: Int,
                        ) : OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // hintResId must be a valid string resource id.
        row.inputEditText.hint = if (hasFocus) "" else fragment.getString(hintResId)
    }
}
