/*
 * Gson-mapped AI image style record holding an icon file, per-language names, prompt tags, a style
 * id, a premium flag and a mutable isSelected flag.
 */
package ai.style

import com.google.gson.annotations.SerializedName

data class AIImageStyle(
    @SerializedName("isSelected")
    var isSelected: Boolean = false,
    @SerializedName("icon_file")
    val icon_file: String,
    @SerializedName("locale")
    val locale: List<Locale>,
    @SerializedName("prompt_tag")
    val prompt_tag: List<String>,
    @SerializedName("style_id")
    val style_id: String,
    @SerializedName("is_premium")
    val is_premium: Boolean
)
