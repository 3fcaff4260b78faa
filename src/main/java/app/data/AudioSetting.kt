package app.data

/**
 * The audio option of an image-to-video model as the server names it; None ("none", the value
 * requests carry when no sound is asked for) is what an empty model option falls back to.
 */
enum class AudioSetting(val value: String) {
    None("none")
}
