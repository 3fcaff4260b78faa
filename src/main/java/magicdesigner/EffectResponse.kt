package magicdesigner

import ai.effect.ServerMediaInfo
import com.google.gson.annotations.SerializedName

/**
 * The edit server's answer to opening a session: the session id, and the tokens and keys
 * encrypted (Base64) with the session key the app sent, plus the media ids and upload urls of
 * the sources.
 */
data class EffectResponse(
    @SerializedName("s_id") val sId: String? = null,
    @SerializedName("s_token") val sToken: String? = null,
    @SerializedName("p_token") val pToken: String? = null,
    @SerializedName("p_key") val pKey: String? = null,
    @SerializedName("p_iv") val pIv: String? = null,
    @SerializedName("receipt_validation") val receiptValidation: String? = null,
    @SerializedName("mediaId") val mediaId: Int = 0,
    @SerializedName("media_info") val mediaInfo: List<ServerMediaInfo>? = null
)
