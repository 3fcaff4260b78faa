/*
 * Holds one prompt entry from the JSON; the guid field maps to id, and missing fields default to
 * empty strings.
 */
package app.sync

import com.google.gson.annotations.SerializedName

data class PromptItem(
    @SerializedName("guid")
    val id: String = "",
    @SerializedName("prompt")
    val prompt: String = ""
) {
    override fun toString(): String {
        return "GaiPromptCmsItem(id=$id, prompt=$prompt)"
    }
}
