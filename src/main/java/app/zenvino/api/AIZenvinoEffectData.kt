package app.zenvino.api

import com.google.gson.annotations.SerializedName

/**
 * Reply to an accepted effect request; its polling advice tells how often to ask for the status.
 */
data class AIZenvinoEffectData(
    @SerializedName("polling")
    val polling: Polling = Polling()
) {
    fun result(): Polling = polling
}
