/*
 * Holds the parsed response body; contentList stays null when the JSON has no such field.
 */
package app.sync

import com.google.gson.annotations.SerializedName

data class PromptResponse(
    @SerializedName("contentList")
    val contentList: List<PromptItem>? = null
) {
    override fun toString(): String {
        return "GaiPromptCmsResponse(contentList=$contentList)"
    }
}
