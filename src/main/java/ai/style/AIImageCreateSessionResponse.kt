/*
 * Gson-mapped session reply carrying token, key, iv and receipt strings plus mediaId; every field
 * is mutable and defaults to null or zero, so check before use.
 */
package ai.style

import com.google.gson.annotations.SerializedName

data class AIImageCreateSessionResponse(
    @SerializedName("p_iv") var p_iv: String? = null,
    @SerializedName("p_key") var p_key: String? = null,
    @SerializedName("p_token") var p_token: String? = null,
    @SerializedName("receipt_validation") var receipt_validation: String? = null,
    @SerializedName("s_id") var s_id: String? = null,
    @SerializedName("s_token") var s_token: String? = null,
    @SerializedName("mediaId") var mediaId: Int = 0
)
