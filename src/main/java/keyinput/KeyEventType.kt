/*
 * Wraps an Int event kind; toString names 1 and 2, reports 0 as Unknown, and reports anything else
 * as Invalid.
 */
package keyinput

@JvmInline
value class KeyEventType(val value: Int) {
    companion object {
        val KEY_UP = 1
        val KEY_DOWN = 2
    }

    override fun toString(): String {
        return when (value) {
            KEY_UP -> "KeyUp"
            KEY_DOWN -> "KeyDown"
            0 -> "Unknown"
            else -> "Invalid"
        }
    }
}
