/*
 * Describes one style with its icon file, localized names, prompt tags and id.
 */
package app.sticker

import com.google.gson.annotations.SerializedName

/**
 * isSelected is the only writable field and starts false, so selection can change while the rest
 * stays fixed.
 */
data class ZaltaVikStyle(
    @SerializedName("isSelected") var isSelected: Boolean = false,
    @SerializedName("icon_file") val icon_file: String,
    @SerializedName("locale") val locale: List<Locale>,
    @SerializedName("prompt_tag") val prompt_tag: List<String>,
    @SerializedName("style_id") val style_id: String
)
