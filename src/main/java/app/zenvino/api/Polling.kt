package app.zenvino.api

import com.google.gson.annotations.SerializedName

/**
 * Both values default to zero when the JSON omits them.
 */
data class Polling(
    @SerializedName("delay")
    val delay: Float = 0.0f,
    @SerializedName("freq")
    val freq: Float = 0.0f
) {
    /** Seconds to wait between two status queries. */
    fun interval(): Float = freq
}
