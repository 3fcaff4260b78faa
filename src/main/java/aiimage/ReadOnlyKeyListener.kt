package aiimage

import android.text.Editable
import android.text.InputType
import android.text.method.KeyListener
import android.view.KeyEvent
import android.view.View

/**
 * Key listener of the prompt search field: it takes no input type and consumes no key, so the
 * field can be tapped but not typed into.
 */
class ReadOnlyKeyListener : KeyListener {
    override fun getInputType(): Int = InputType.TYPE_NULL

    override fun onKeyDown(view: View, text: Editable, keyCode: Int, event: KeyEvent): Boolean = false

    override fun onKeyUp(view: View, text: Editable, keyCode: Int, event: KeyEvent): Boolean = false

    override fun onKeyOther(view: View, text: Editable, event: KeyEvent): Boolean = false

    override fun clearMetaKeyState(view: View, content: Editable, states: Int) {
    }
}
