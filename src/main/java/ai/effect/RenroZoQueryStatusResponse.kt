/*
 * Gson model of a status poll whose results map to Posts and whose errorReason comes from
 * "reason". isDone and isError compare status ignoring case, so with the empty default status both
 * are false.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

internal data class RenroZoQueryStatusResponse(@SerializedName("results")
                                                       val posts: List<Posts> = ArrayList(),
                                                       @SerializedName("status")
                                                       val status: String = "",
                                                       @SerializedName("reason")
                                                       val errorReason: String = "") {

    fun isDone(): Boolean {
        return status.equals("done", ignoreCase = true)
    }

    fun isError(): Boolean {
        return status.equals("Error", ignoreCase = true)
    }
}
