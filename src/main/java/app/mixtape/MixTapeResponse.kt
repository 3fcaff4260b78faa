/*
 * Gson decodes contentList into MixTapeData items with status and totalCount; only contentList is
 * nullable, so callers must handle a null list.
 */
package app.mixtape

import com.google.gson.annotations.SerializedName

data class MixTapeResponse(
    @SerializedName("contentList")
    val contentList: List<MixTapeData>?,
    @SerializedName("status")
    val status: String,
    @SerializedName("totalCount")
    val totalCount: Int
)
