package ai.effect

/**
 * Option values of the image-to-video (QuaveRio) models as the server names them: the quality
 * mode and the model provider.
 */
object ModelOptions {
    enum class Mode(val value: String) {
        Std("std"),
        Pro("pro")
    }

    enum class Provider(val value: String) {
        Kling("Kling")
    }
}
