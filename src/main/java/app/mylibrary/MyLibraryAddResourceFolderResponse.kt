/*
 * Gson model mapping the uuid, download_url and upload_url fields of a folder-add response.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

data class MyLibraryAddResourceFolderResponse(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("download_url") val downloadUrl: String,
    @SerializedName("upload_url") val uploadUrl: String
)
