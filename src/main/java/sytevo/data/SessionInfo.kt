/*
 * Holds a media id, a session id and two byte arrays under JSON keys, overriding equality, hashing
 * and printing so the arrays count by content, not reference.
 */
package sytevo.data

import com.google.gson.annotations.SerializedName

import java.util.Arrays

data class SessionInfo(
    @SerializedName("mediaId") var mediaId: Int = 0,
    @SerializedName("sToken") var sToken: ByteArray? = null,
    @SerializedName("sID") var sId: Int = 0,
    @SerializedName("sKey") var sKey: ByteArray? = null
) {
    // Byte arrays are compared by content.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SessionInfo
        if (mediaId != other.mediaId) return false
        if (sId != other.sId) return false
        if (!Arrays.equals(sToken, other.sToken)) return false
        if (!Arrays.equals(sKey, other.sKey)) return false
        return true
    }

    /**
     * Mixes fields with multiplier 31 using content hashes, so instances equal under equals get
     * equal hashes; a null array contributes 0.
     */
    override fun hashCode(): Int {
        var result = mediaId
        result = 31 * result + sId
        result = 31 * result + Arrays.hashCode(sToken)
        result = 31 * result + Arrays.hashCode(sKey)
        return result
    }

    /**
     * contentToString lists array elements; a null array prints as null.
     */
    override fun toString(): String {
        return "SyteVoSessionInfo(" +
                "mediaId=$mediaId, " +
                "sToken=${sToken?.contentToString()}, " +
                "sID=$sId, " +
                "sKey=${sKey?.contentToString()}" +
                ")"
    }
}
