/*
 * Gson reads download and upload URLs, a storage snapshot and an expired number from the reply.
 * Only error has a default, which is null.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

data class MyLibrarySignCookieResponse(
    @SerializedName("download_url")
    val downloadUrl: String,

    @SerializedName("upload_url")
    val uploadUrl: String,

    @SerializedName("storage")
    val storage: ProgressSnapshot,

    @SerializedName("expired")
    val expired: Long,

    @SerializedName("error")
    val error: MyLibraryError? = null
)
