package app.zenvino.api

/**
 * How the AI text service rewrites the text; [value] is the mode the request sends and the result
 * carries back. [UNKNOWN] means no mode chosen.
 */
enum class TextStyle(val value: String) {
    EXPAND("expand"),
    SUMMARIZE("summarize"),
    REPHRASE("rephrase"),
    UNKNOWN("")
}
