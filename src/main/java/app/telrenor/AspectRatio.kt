package app.telrenor

/**
 * The aspect ratio filter of the magic designer; All shows every ratio and UNKNOWN means none is
 * chosen yet. The key is the "w:h" ratio the design's logs carry (empty for none, "all" for All).
 */
enum class AspectRatio(val key: String) {
    UNKNOWN(""),
    All("all"),
    SQUARE("1:1"),
    PORTRAIT("9:16"),
    LANDSCAPE("16:9"),
}
