/*
 * Holds one page of category results from JSON, with tokens for the pages next to it. nextToken
 * may be null.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableCategoryResponse(

    @SerializedName("nextToken")
    var nextToken: String?,

    @SerializedName("previousToken")
    val previousToken: String,

    @SerializedName("results")
    var categoryList: List<ShareableCategoryMetaData>): Serializable
