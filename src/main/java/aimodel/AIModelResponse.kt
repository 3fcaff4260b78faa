/*
 * Wraps a Gson-parsed response of AIModelContent entries with project code, status and total
 * count, exposing the private list only through getContentList.
 */
package aimodel

import com.google.gson.annotations.SerializedName

data class AIModelResponse(
        @SerializedName("contentList") private val contentList: List<AIModelContent>,
        @SerializedName("projectCode") val projectCode: String,
        @SerializedName("status") val status: String,
        @SerializedName("totalCount") val totalCount: Int
) {
    fun getContentList(): List<AIModelContent> {
        return contentList
    }
}
