/*
 * Gson-decoded page of ResourceFolder results, with next_page_token for requesting the following
 * page.
 */
package app.mylibrary

import com.google.gson.annotations.SerializedName

data class MyLibraryListResourceFoldersResponse(
    @SerializedName("next_page_token") val nextPageToken: String,
    @SerializedName("results") val results: List<ResourceFolder>
)
