package app.zenvino.api

/**
 * The tone a rephrase is written in; [value] is the tone the request sends and the result carries
 * back. [UNKNOWN] (no tone) is left out of the request.
 */
enum class TextAlignment(val value: String) {
    NORMAL("normal"),
    FUN("fun"),
    FORMAL("formal"),
    UNKNOWN("")
}
