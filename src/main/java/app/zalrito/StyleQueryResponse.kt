/*
 * Gson-mapped reply returned by StyleContentFetcher.fetch, holding a status, a total count and a
 * page of StyleContent items; status and contentList may be null.
 */
package app.zalrito

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StyleQueryResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("totalCount") val totalCount: Long,
    @SerializedName("contentList") val contentList: List<StyleContent>?
) : Serializable {


    override fun toString(): String {
        return "AIImageStyleQueryResponse(status=$status, totalCount=$totalCount, contentList=$contentList)"
    }


}
