package keyinput

import android.view.KeyEvent

/**
 * Wraps the native Android `KeyEvent`.
 *
 * @property nativeKeyEvent The native KeyEvent.
 */
@JvmInline
value class KeyEventWrapper(
    val nativeKeyEvent: KeyEvent
) {
    /**
     * Prints the wrapped event through KeyEvent's own toString.
     */
    override fun toString(): String {
        return "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
    }
}
