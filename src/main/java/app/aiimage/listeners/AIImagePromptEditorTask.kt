/*
 * Runnable that performs one deferred UI step on an AIImagePromptEditorPage, picked by action: 0
 * focuses the prompt field, shows the soft keyboard and moves the cursor to the end, 1 shows the
 * page's dialog at its anchor, and any other value re-lays out the negative prompt field.
 */
package app.aiimage.listeners

import android.content.Context
import android.view.inputmethod.InputMethodManager
import app.log.LogHelper
import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage

class AIImagePromptEditorTask(
    private val page: AIImagePromptEditorPage,
    private val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                LogHelper.debug("AIImagePromptEditorPage", "[TTI][AIImagePromptEditorPage] updateView / active")
                page.promptEditText?.requestFocus()
                val service = page.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val et = page.promptEditText
                service.showSoftInput(et, 1)
                // Selecting at the full text length puts the cursor after the last character.
                if (et != null) et.setSelection(et.text.toString().length)
            }
            1 -> {
                page.dialog?.showAtAnchor()
            }
            else -> {
                page.negativePromptEditText?.requestLayout()
            }
        }
    }
}
