/*
 * Holds one prompt entry read from JSON by Gson, with each field bound to the key named in its
 * SerializedName annotation.
 */
package app.data

import com.google.gson.annotations.SerializedName

/**
 * Only prompt is a nullable var, so it is the one field that can be replaced or cleared after
 * parsing.
 */
data class QuaveRioPromptItem(
    @SerializedName("guid") val guid: String,
    @SerializedName("categoryId") val categoryId: Int,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("prompt") var prompt: String?,
    @SerializedName("bgmIdList") val bgmIdList: List<Map<String, String>>,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("animatedThumbnail") val animatedThumbnail: String
)
