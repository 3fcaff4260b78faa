package ai.style

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable so a sample can travel in an Intent or Bundle; its Locale entries are Serializable
 * too.
 */
data class AIImageSample(
    @SerializedName("describe") val describe: String,
    @SerializedName("example_id") val example_id: String,
    @SerializedName("icon_file") var icon_file: String,
    @SerializedName("locale") val locale: List<Locale>,
    @SerializedName("prompt_tag") val prompt_tag: List<String>,
    @SerializedName("style_id") val style_id: String,
    @SerializedName("is_premium") val is_premium: Boolean // Has premium tag
) : Serializable
