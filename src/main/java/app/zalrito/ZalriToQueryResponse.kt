/*
 * Wraps a content query result that Gson parses from JSON: status, total count and the nullable
 * content list that FetchContentTask returns.
 */
package app.zalrito

import com.google.gson.annotations.SerializedName
import java.io.Serializable

internal class ZalriToQueryResponse(
    @SerializedName("status")
    private val status: String?,
    @SerializedName("totalCount")
    private val totalCount: Long,
    @SerializedName("contentList")
    private val contentList: List<ZalriToContent>?
) : Serializable {
    /**
     * Null when the JSON omits contentList or sets it to null.
     */
    fun getContentList(): List<ZalriToContent>? {
        return contentList
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZalriToQueryResponse) return false

        if (status != other.status) return false
        if (totalCount != other.totalCount) return false
        return contentList == other.contentList
    }

    /**
     * Kotlin's Any?.hashCode gives 0 for a null status, matching the explicit 0 for a null list;
     * for example, both null with totalCount 0 hashes to 0.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + totalCount.hashCode()
        result = 31 * result + (contentList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ZalriToQueryResponse(status=$status, totalCount=$totalCount, contentList=$contentList)"
    }


}
