/*
 * Gson-mapped reply of a sample content query, holding a status, a total count and a list of
 * sample items; status and the list may be null.
 */
package app.zalrito

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SampleQueryResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("totalCount") val totalCount: Long,
    @SerializedName("contentList") val contentList: List<AIImageSampleContent>?
) : Serializable {

    override fun toString(): String {
        return "AIImageSampleQueryResponse(status=$status, totalCount=$totalCount, contentList=$contentList)"
    }

}
