/*
 * Gson model pairing an uploaded part's etag with its part number.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

data class MyLibraryMultipartCompletePart(
    @SerializedName("etag") val etag: String,
    @SerializedName("part_number") val partNumber: Int
)
