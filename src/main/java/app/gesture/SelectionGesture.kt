package app.gesture

/**
 * Gesture type wrapping an int value.
 */
class SelectionGesture private constructor(val mode: Int) {
    companion object {
        // Java callers read the companion through this field.
        @JvmField
        val COMPANION: Companion = this
    }

    /**
     * Overrides for the purpose of comparison between SelectionGesture objects.
     *
     * @param other The other SelectionGesture object to compare with.
     * @return True if this SelectionGesture object is equal to the other SelectionGesture object, false otherwise.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is SelectionGesture) {
            // Equality rests on the int alone, so two instances built from the same value are
            // interchangeable as map keys.
            mode == other.mode
        } else {
            false
        }
    }

    /**
     * Overrides for the purpose of comparison between SelectionGesture objects.
     *
     * @return The hash code of the mode property.
     */
    override fun hashCode(): Int {
        // Kept consistent with equals by hashing the same single field.
        return mode.hashCode()
    }

    /**
     * @return The gesture name, or "Invalid" for an unknown value.
     */
    override fun toString(): String {
        // Any value other than the two known ones prints as "Invalid" rather than failing, so
        // unknown modes still log safely.
        return when (mode) {
            // 0 is the long press value
            0 -> "LongPress"
            SelectionGestureTypes.textHandleMove -> "TextHandleMove"
            else -> "Invalid"
        }
    }
}
