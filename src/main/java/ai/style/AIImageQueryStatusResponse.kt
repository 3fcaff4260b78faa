/*
 * Status-poll reply: isDone and isError compare status case-insensitively, so "DONE" counts as
 * done, and any other status leaves both false.
 */
package ai.style

import com.google.gson.annotations.SerializedName

data class AIImageQueryStatusResponse(
    @SerializedName("files") val files: List<AIImageQueryFile> = ArrayList(),
    @SerializedName("status") val status: String = ""
) {
    val isDone: Boolean
        get() = "done".equals(status, ignoreCase = true)

    val isError: Boolean
        get() = "Error".equals(status, ignoreCase = true)
}
