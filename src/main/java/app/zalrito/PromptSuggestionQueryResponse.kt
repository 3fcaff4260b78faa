/*
 * Wraps a Gson-read query reply made of a status, a total count and an optional list of
 * PromptSuggestionContent. Both status and contentList may be null, and equals, hashCode and
 * toString cover all three properties by value.
 */
package app.zalrito

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PromptSuggestionQueryResponse(
    @field:SerializedName("status")
    private val status: String?,
    @field:SerializedName("totalCount")
    private val totalCount: Long,
    @field:SerializedName("contentList")
    val contentList: List<PromptSuggestionContent>?
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromptSuggestionQueryResponse) {
            return false
        }

        if (status != other.status) return false
        if (totalCount != other.totalCount) return false
        if (contentList != other.contentList) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for null. With status and contentList null
        // and totalCount 5, result goes 0, then 5, then 155.
        var result = status.hashCode()
        result = 31 * result + totalCount.hashCode()
        result = 31 * result + contentList.hashCode()
        return result
    }

    override fun toString(): String {
        return "PromptSuggestionQueryResponse(status=$status, totalCount=$totalCount, contentList=$contentList)"
    }
}
