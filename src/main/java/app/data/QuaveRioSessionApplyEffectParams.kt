package app.data

import com.google.gson.annotations.SerializedName

/**
 * when enter image to video session we need some info to apply effect
 * @param cameraPrompt camera prompt
 * @param userPrompt custom prompt
 * @param actionId effect action id
 * @param sources apply effect source
 *
 * @param sourceWidth source image width
 * @param sourceHeight source image height
 * @param processingDuration duration in seconds, used when greater than 0
 */
data class QuaveRioSessionApplyEffectParams(
    @SerializedName("isDuration5s") val isDuration5s: Boolean = true, // true: 5s, false: 10s
    @SerializedName("isStandard") val isStandard: Boolean = true,
    @SerializedName("cameraPrompt") val cameraPrompt: String? = null,
    @SerializedName("userPrompt") val userPrompt: String? = null,
    @SerializedName("actionId") val actionId: String? = null,
    @SerializedName("sources") val sources: String? = null,
    @SerializedName("sourceWidth") val sourceWidth: Int = 0,
    @SerializedName("sourceHeight") val sourceHeight: Int = 0,
    @SerializedName("processingDuration") val processingDuration: Int = 0,
    @SerializedName("vendor") val vendor: String? = null,
    @SerializedName("mode") val mode: String? = null,
    @SerializedName("sound") val sound: String? = null,
    @SerializedName("effectScene") val effectScene: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("cameraMovements") val cameraMovements: String? = null,
    @SerializedName("needBadWordCheck") val needBadWordCheck: Boolean = false,
    @SerializedName("isCustom") val isCustom: Boolean = false,
    @SerializedName("isFixedModel") val isFixedModel: Boolean = false,
    @SerializedName("styleId") val styleId: String? = null,
    @SerializedName("videoExtendPrompt") val videoExtendPrompt: String? = null,
    @SerializedName("aspectRatio") val aspectRatio: String? = null,
    @SerializedName("resolution") val resolution: String? = null,
) {
    // processingDuration wins whenever it is positive, for example 7 gives 7 even if isDuration5s
    // is true. Otherwise the flag picks 5 or 10 seconds.
    val durationSeconds: Int
        get() = if (processingDuration > 0) {
            // A positive processingDuration is returned as given, with no cap or rounding to 5 or
            // 10.
            processingDuration
        } else if (isDuration5s) {
            5
        } else {
            // False isDuration5s means 10 seconds, and there is no other choice.
            10
        }

    // Only the source width and height are checked here, so params that rely on the 5s or 10s
    // flag are valid as long as width and height are positive.
    val isValidSize: Boolean
        get() = sourceWidth > 0 && sourceHeight > 0
}
