package textinput

import android.content.Context
import android.view.View

/**
 * The keyboard side of a text field bound to view: commands wait in queue, and the pass posted as
 * pendingState (org.apache.commons.lang3.concurrent.DeferredUiActionRunnable, kind 7) collapses
 * them into at most one input restart and one show or hide of the soft keyboard through
 * inputMethodManager.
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

    /** The commands in arrival order: content holds size of them. */
    class CommandQueue {
        var content: Array<InputCommand?> = arrayOfNulls(16)
        var size = 0

        fun add(command: InputCommand) {
            if (size == content.size) content = content.copyOf(size * 2)
            content[size++] = command
        }

        fun clear() {
            content.fill(null, 0, size)
            size = 0
        }
    }

    val queue = CommandQueue()
    var pendingState: Runnable? = null
    val inputMethodManager = InputMethodController(view)
}
