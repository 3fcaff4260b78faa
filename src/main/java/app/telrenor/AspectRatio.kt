package app.telrenor

/**
 * The aspect ratio filter of the magic designer; All shows every ratio and UNKNOWN means none is
 * chosen yet.
 */
enum class AspectRatio {
    UNKNOWN,
    All,
    SQUARE,
    PORTRAIT,
    LANDSCAPE,
}
