/*
 * Wraps the storage JSON object, which Gson parses into a ProgressSnapshot.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

data class MyLibraryQueryStorageResponse(
    @SerializedName("storage")
    val storage: ProgressSnapshot
)
