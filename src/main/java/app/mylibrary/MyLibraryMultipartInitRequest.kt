/*
 * Internal Gson body that starts a multipart upload, giving the total part count and the path.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

internal data class MyLibraryMultipartInitRequest(
    @SerializedName("total_part_number") val totalPartNumber: Int,
    @SerializedName("path") val path: String
)
