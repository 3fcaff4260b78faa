/*
 * Gson-mapped polling settings: a delay and a frequency as floats, defaulting to zero.
 */
package ai.style

import com.google.gson.annotations.SerializedName

data class Polling(
    @SerializedName("delay")
    val delay: Float = 0f,
    @SerializedName("freq")
    val freq: Float = 0f,
)
