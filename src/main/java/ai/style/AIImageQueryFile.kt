/*
 * One entry of AIImageQueryStatusResponse.files, giving a file's media id, name, nsfw flag, size
 * and url.
 */
package ai.style

import com.google.gson.annotations.SerializedName

data class AIImageQueryFile(
    @SerializedName("mediaId") val mediaId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("nsfw") val nsfw: Boolean,
    @SerializedName("size") val size: Int,
    @SerializedName("url") val url: String
)
