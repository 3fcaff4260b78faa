package app.zenvino.api

import com.google.gson.annotations.SerializedName

/**
 * A status reply of the AI text service. status is "Init" for a session that has not run an
 * effect yet, "Done" once [choices] hold the rewritten texts, "Error" or "Failed" for a task that
 * went wrong, or an [AIZenvinoResult] name when the request itself failed.
 */
data class AIZenvinoResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("data")
    val data: String? = null,

    @SerializedName("choices")
    val choices: List<Choice> = emptyList()
) {
    data class Choice(
        @SerializedName("text")
        val text: String = ""
    )

    fun status(): String? = status

    fun data(): String? = data

    fun results(): List<Choice> = choices

    fun done(): Boolean = status == "Done"

    fun error(): Boolean = status == "Error"

    fun failed(): Boolean = status == "Failed"
}
