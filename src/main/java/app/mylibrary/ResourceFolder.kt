package app.mylibrary

import com.google.gson.annotations.SerializedName

/** One item of the cloud library listing: a folder holding the item's source, thumbnail and metadata. */
data class ResourceFolder(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("alias") val alias: String,
    @SerializedName("type") val type: String,
    @SerializedName("size") val size: Long,
    @SerializedName("last_modified") val lastModified: Long,
    @SerializedName("download_url") val downloadUrl: String,
    @SerializedName("metadata") val metadata: ResourceMetadata
)
