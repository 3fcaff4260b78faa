/*
 * Gson model of one result text from the server: a title, body text and suggested image prompt,
 * each defaulting to an empty string.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

data class QueryText(
    @SerializedName("title")
    val title: String = "",

    @SerializedName("body_text")
    val bodyText: String = "",

    @SerializedName("suggested_image_prompt")
    val imagePrompt: String = "",
) {
    override fun toString(): String {
        return "MyEditServerQueryText(titleText=$title, bodyText=$bodyText, imagePrompt=$imagePrompt)"
    }
}
