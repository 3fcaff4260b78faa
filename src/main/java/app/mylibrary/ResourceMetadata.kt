package app.mylibrary

import com.google.gson.annotations.SerializedName

/** What the server knows of a library item's media: aspect ratio like "16x9", duration in seconds. */
data class ResourceMetadata(
    @SerializedName("aspect_ratio") val aspectRatio: String? = null,
    @SerializedName("duration") val duration: Float? = null
)
