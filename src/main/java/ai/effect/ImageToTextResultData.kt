/*
 * Gson model of an image-to-text result; prompt is private and can only be read through getPrompt,
 * while status stays mutable.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

data class ImageToTextResultData(
    @SerializedName("model_type")
    val modelType: String = "",
    @SerializedName("prompt")
    private val prompt: String = "",
    @SerializedName("status")
    var status: String = ""
) {
    fun getPrompt(): String {
        return this.prompt
    }
}
