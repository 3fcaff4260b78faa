/*
 * Holds the session a server returns for an edit session: tokens, a session id, key material, a
 * media id and per-source media info, each filled from the JSON key named in its SerializedName
 * annotation.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

data class EditServerSessionInfo(
    @SerializedName("p_token")
    var pToken: ByteArray? = null,
    @SerializedName("s_token")
    var sToken: ByteArray? = null,
    @SerializedName("s_id")
    var sId: Int = 0,
    @SerializedName("p_key")
    var pKey: ByteArray? = null,
    @SerializedName("p_iv")
    var pIv: ByteArray? = null,
    @SerializedName("sKey")
    var sKey: ByteArray? = null,
    @SerializedName("mediaId")
    var mediaId: Int = 0,
    @SerializedName("media_info")
    var mediaInfo: List<ServerMediaInfo>? = null,
    @SerializedName("receipt_validation")
    var receiptValidation: ByteArray? = null,
) {
    /**
     * Arrays print through contentToString so their bytes show instead of identity hashes, and a
     * null array prints as "null"; mediaInfo uses its list's own toString.
     */
    override fun toString(): String {
        return "MyEditServerSessionInfo(" +
                "pToken=${pToken.contentToString()}" +
                ", sToken=${sToken.contentToString()}" +
                ", sID=${sId}" +
                ", pKey=${pKey.contentToString()}" +
                ", pIv=${pIv.contentToString()}" +
                ", sKey=${sKey.contentToString()}" +
                ", mediaId=${mediaId}" +
                ", mediaInfo=${mediaInfo}" +
                ", receiptValidation=${receiptValidation.contentToString()}" +
                ")"
    }
}
