package app.zenvino.api

import com.google.gson.annotations.SerializedName

/**
 * Reply to a session request: the session data, AES-GCM encrypted with the key the request sent
 * and Base64 encoded, with its sequence and the receipt id later requests are addressed with.
 */
data class AIZenvinoPayload(
    @SerializedName("sequence")
    val sequence: String? = null,

    @SerializedName("session_data")
    val sessionData: String? = null,

    @SerializedName("receipt_id")
    val receiptId: String? = null
) {
    fun sequence(): String? = sequence

    fun sessionData(): String? = sessionData

    fun receiptId(): String? = receiptId
}
