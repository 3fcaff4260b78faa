/*
 * Gson model of the error detail on a status reply: a top-level code and description, plus
 * optional per-item results that isNsfwRejected scans for code 4002.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

data class ResultDetail(
    @SerializedName("error_code")
    val errorCode: Int = 0,
    @SerializedName("desc")
    val desc: String = "",
    @SerializedName("results")
    val results: List<ResultDetailItem>? = null
) {
    override fun toString(): String {
        return "MyEditServerResultDetail(errorCode=$errorCode, desc=$desc, results=$results)"
    }
}
