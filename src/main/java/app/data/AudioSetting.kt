package app.data

/**
 * The audio a QuaveRio generation asks of the server; [value] is what the apply setting carries. A
 * model without its own audio setting, or a run with the sound off, sends [None].
 */
enum class AudioSetting(val value: String) {
    None("none")
}
