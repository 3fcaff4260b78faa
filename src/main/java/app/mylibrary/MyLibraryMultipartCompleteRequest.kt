/*
 * Internal Gson body that completes a multipart upload, naming its upload id, path and parts.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

internal data class MyLibraryMultipartCompleteRequest(
    @SerializedName("upload_id") val uploadId: String,
    @SerializedName("path") val path: String,
    @SerializedName("parts") val parts: List<MyLibraryMultipartCompletePart>
)
