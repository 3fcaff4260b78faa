package app.gesture

/**
 * The int values a SelectionGesture can hold besides the long press (0).
 */
object SelectionGestureTypes {
    /** Moving a text selection handle; the same value is HapticFeedbackType.feedbackType. */
    const val textHandleMove = 9
}
