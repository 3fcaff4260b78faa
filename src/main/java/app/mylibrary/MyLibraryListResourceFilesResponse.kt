/*
 * One Gson-decoded page of ResourceFile results plus the token for the next page.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

data class MyLibraryListResourceFilesResponse(
    @SerializedName("next_page_token") val nextPageToken: String,
    @SerializedName("results") val results: List<ResourceFile>
)
