/*
 * Holds a status reply for a server query, parsed by Gson: result texts, files, a status string,
 * an error reason and code, and optional nested detail. The is* methods each classify the status
 * string without regard to case. isAborted and isFailure both lowercase it with Locale.ROOT. For
 * an error status, isAborted defers to isNsfwRejected, which also reads the nested detail.
 */
package ai.effect

import com.google.gson.annotations.SerializedName
import java.util.Locale

data class QueryStatusResponse(
    @SerializedName("results")
    val resultTexts: MutableList<QueryText> = mutableListOf(),

    @SerializedName("files")
    val files: MutableList<ServerQueryFile> = mutableListOf(),

    // "Init", "Error", or "Applying"...
    @SerializedName("status")
    val status: String = "",

    @SerializedName("reason")
    val errorReason: String = "",

    @SerializedName("error_code")
    val errorCode: Int = 0,

    @SerializedName("detail")
    val detail: ResultDetail? = null,
) {
    fun isInit(): Boolean {
        return status.equals("Init", ignoreCase = true)
    }

    fun isApplying(): Boolean {
        return status.equals("Applying", ignoreCase = true)
    }

    fun isDone(): Boolean {
        // Matches "done" in any case, so "DONE" also counts; an empty status matches none of these
        // checks.
        return status.equals("done", ignoreCase = true)
    }

    fun isError(): Boolean {
        return status.equals("Error", ignoreCase = true)
    }

    // "cancelled" and "closed" count as false, an NSFW error too; every other status is true
    fun isAborted(): Boolean {
        return when (status.lowercase(Locale.ROOT)) {
            "error" -> !isNsfwRejected()
            "cancelled", "closed" -> false
            else -> true
        }
    }

    fun isFailure(): Boolean {
        // A new set is built on each call. An NSFW error counts as a failure here, while isAborted
        // returns false for it.
        return status.lowercase(Locale.ROOT) in setOf("error", "unsupported", "timeout", "abandoned", "cancelled", "closed")
    }

    fun isNsfwRejected(): Boolean {
        val status = status.lowercase(Locale.ROOT)
        return if (status == "error") {
            // Any one of three signs is enough: an item in detail.results with code 4002, code
            // 4002 on detail itself, or "nsfw" in the reason. A null detail or results list makes
            // its check false through the == true comparison.
            detail?.results?.any { it.errorCode == 4002 } == true ||
                detail?.errorCode == 4002 ||
                errorReason.contains("nsfw", ignoreCase = true)
        } else {
            false
        }
    }

    override fun toString(): String {
        return "MyEditServerQueryStatusResponse(resultTexts=$resultTexts, files=$files, status=$status, errorReason=$errorReason, errorCode=$errorCode, detail=$detail)"
    }

}
