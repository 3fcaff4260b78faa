/*
 * Wraps a parsed contents reply: the entries, a project code, status and total count, with eTag
 * mutable and defaulting to an empty string.
 */
package app.textanimation

import com.google.gson.annotations.SerializedName

data class TextAnimationContentResponse(
    @SerializedName("contentList")
    val contentList: List<TextAnimationContent>,
    @SerializedName("projectCode")
    val projectCode: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("totalCount")
    val totalCount: Int,
    @SerializedName("eTag")
    var eTag: String = ""
)
