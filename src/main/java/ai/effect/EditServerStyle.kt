/*
 * Names one server style by the id read from the "style_id" JSON key.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

data class EditServerStyle(
    @SerializedName("style_id")
    val styleId: String = "",
) {
    override fun toString(): String {
        return "MyEditServerStyle(styleId=$styleId)"
    }
}
