package getty

import com.google.gson.annotations.SerializedName

/**
 * One page of a GettyImages search: the total result count and the page's photos or videos.
 */
class FetchResult {
    @SerializedName("result_count")
    var resultCount = 0

    @SerializedName(value = "images", alternate = ["videos"])
    var items: List<GettyMediaInfo>? = null

    fun totalCount(): Int = resultCount
}
