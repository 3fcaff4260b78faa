/*
 * Carries a chosen model's guid, names, vendor, mode, duration, audio and aspect ratio as strings.
 */
package app.data

/**
 * Every field defaults to null, so any subset may be set.
 */
data class QuaveRioAIModelApplySetting(
    val guid: String? = null,
    val name: String? = null,
    val vendor: String? = null,
    val mode: String? = null,
    val modeNameGuid: String? = null,
    val modelName: String? = null,
    val duration: String? = null,
    val audio: String? = null,
    val aspectRatio: String? = null
)
