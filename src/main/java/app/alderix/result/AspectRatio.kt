package app.alderix.result

/**
 * The aspect ratio chosen for an image-to-template result; UNKNOWN means none is chosen yet.
 */
enum class AspectRatio {
    UNKNOWN,
    SQUARE,
    PORTRAIT,
    LANDSCAPE,
}
