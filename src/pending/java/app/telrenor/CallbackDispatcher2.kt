package app.telrenor

import androidx.lifecycle.Observer

/**
 * Callback shared by several screens, called with one value (a clicked item, an observed value, a
 * purchase): kind picks what target does with it.
 */
class CallbackDispatcher2(val target: Any, val kind: Int) : (Any?) -> Unit, Observer<Any?> {
    override fun invoke(value: Any?) {
        when (kind) {
        }
    }

    override fun onChanged(value: Any?) = invoke(value)
}
