/*
 * Gson decodes the categoryList array into MixTapeCategory items alongside the status string.
 */
package app.mixtape

import com.google.gson.annotations.SerializedName

data class MixTapeCategoryResponse(
    @SerializedName("categoryList")
    val categoryList: List<MixTapeCategory>,
    @SerializedName("status")
    val status: String
)
