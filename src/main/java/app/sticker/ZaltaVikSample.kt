/*
 * Describes one sample: its description, id, icon file, localized names, prompt tags and style id.
 */
package app.sticker

import com.google.gson.annotations.SerializedName

/**
 * Only the annotation strings must match the JSON keys, so properties can be renamed without
 * breaking parsing.
 */
data class ZaltaVikSample(
    @SerializedName("describe") val describe: String,
    @SerializedName("example_id") val example_id: String,
    @SerializedName("icon_file") val icon_file: String,
    @SerializedName("locale") val locale: List<Locale>,
    @SerializedName("prompt_tag") val prompt_tag: List<String>,
    @SerializedName("style_id") val style_id: String
)
