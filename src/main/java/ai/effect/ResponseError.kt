package ai.effect

import com.google.gson.annotations.SerializedName

/**
 * The code is private, so only the message can be read outside the class.
 */
data class ResponseError(
    @SerializedName("code")
    private var code: String = "",

    @SerializedName("message")
    val message: String = "",

    /** The final state of the failed task ("bad_words", "timeout", ...), as ServerStatusCode names it. */
    @SerializedName("status")
    val status: String = ""
) {
    override fun toString(): String {
        return "MyEditServerResponseError(code=$code, message=$message)"
    }
}
