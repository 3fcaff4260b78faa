/*
 * Session token and key are byte arrays, so the generated equals compares them by reference, not
 * content.
 */
package ai.style

import com.google.gson.annotations.SerializedName

data class AIImageSessionInfo(
    @SerializedName("mediaId") var mediaId: Int = 0,
    @SerializedName("sToken") var sToken: ByteArray? = null,
    @SerializedName("sID") var sID: Int = 0,
    @SerializedName("sKey") var sKey: ByteArray? = null
)
