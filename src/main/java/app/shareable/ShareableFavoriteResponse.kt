/*
 * Maps one JSON page of favorites: next and previous page tokens, the page's Long ids and an Int
 * total count.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableFavoriteResponse(
      @SerializedName("nextToken") val nextToken: String,
      @SerializedName("previousToken") val previousToken: String,
      @SerializedName("results") val results: List<Long>,
      @SerializedName("totalCount") val totalCount: Int
) : Serializable
