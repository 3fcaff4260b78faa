package textinput

import android.content.Context
import android.view.View
import androidx.compose.runtime.collection.mutableVectorOf

/**
 * The keyboard side of a text field bound to view: commands wait in queue, and the pass posted as
 * pendingState (org.apache.commons.lang3.concurrent.a_2, kind 7) collapses them into at most one
 * input restart and one show or hide of the soft keyboard through inputMethodManager.
 */
class TextInputSession(val view: View) {
    enum class InputCommand { StartInput, StopInput, ShowKeyboard, HideKeyboard }

    /** Talks to the platform input method manager on behalf of view. */
    class InputMethodController(private val view: View) {
        private val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager

        fun restartInput() = imm.restartInput(view)

        fun showSoftInput() {
            imm.showSoftInput(view, 0)
        }

        fun hideSoftInput() {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    val queue = mutableVectorOf<InputCommand>()
    var pendingState: Runnable? = null
    val inputMethodManager = InputMethodController(view)
}
