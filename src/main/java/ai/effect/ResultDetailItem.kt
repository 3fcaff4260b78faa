/*
 * One entry of ResultDetail.results, with its own error code, description and status; the error
 * code defaults to 0 when absent.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

data class ResultDetailItem(
    @SerializedName("error_code")
    val errorCode: Int = 0,
    @SerializedName("desc")
    val desc: String = "",
    @SerializedName("status")
    val status: String = ""
) {
    override fun toString(): String {
        return "MyEditServerResultDetailItem(errorCode=$errorCode, desc=$desc, status=$status)"
    }
}
