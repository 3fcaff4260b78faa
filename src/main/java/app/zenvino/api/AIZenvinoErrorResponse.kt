package app.zenvino.api

import com.google.gson.annotations.SerializedName

/**
 * Body of a rejected request (HTTP 400), e.g. a BadRequest for bad words in the input text.
 */
data class AIZenvinoErrorResponse(
    @SerializedName("error")
    val error: AIZenvinoServerError = AIZenvinoServerError()
) {
    fun error(): AIZenvinoServerError = error
}
