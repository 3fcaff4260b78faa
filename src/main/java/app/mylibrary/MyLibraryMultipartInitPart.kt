/*
 * Gson model giving one part number and the URL for that part.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

data class MyLibraryMultipartInitPart(
    @SerializedName("part_number") val partNumber: Int,
    @SerializedName("url") val url: String
)
