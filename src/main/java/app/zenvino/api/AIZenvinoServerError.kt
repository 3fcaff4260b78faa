package app.zenvino.api

import com.google.gson.annotations.SerializedName

/**
 * Defaults let Gson fill absent fields with empty strings instead of leaving them unset.
 */
data class AIZenvinoServerError(
    @SerializedName("code")
    val code: String = "",

    @SerializedName("message")
    val message: String = "",
) {
    /** The kind of error, for example "BadRequest". */
    fun type(): String = code

    fun message(): String = message
}
