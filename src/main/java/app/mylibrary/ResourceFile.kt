package app.mylibrary

import com.google.gson.annotations.SerializedName

/** One file in a library item's folder. */
data class ResourceFile(
    @SerializedName("name") val name: String,
    @SerializedName("size") val size: Long
)
