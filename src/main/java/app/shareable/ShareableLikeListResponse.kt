/*
 * Maps one page of liked ids; both page tokens may be null, and totalCount is the Long total
 * across all pages.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableLikeListResponse(
      @SerializedName("results")
      val resultList: List<Long>,
      @SerializedName("nextToken")
      val nextPageToken: String?,
      @SerializedName("previousToken")
      val prePageToken: String?,
      @SerializedName("totalCount")
      val totalCount: Long
) : Serializable
