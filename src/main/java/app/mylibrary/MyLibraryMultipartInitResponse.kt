/*
 * Gson maps the upload_id and parts JSON fields of a reply onto this type.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

data class MyLibraryMultipartInitResponse(
    @SerializedName("upload_id")
    val uploadId: String,

    @SerializedName("parts")
    val parts: List<MyLibraryMultipartInitPart>
)
