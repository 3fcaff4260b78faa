/*
 * Mutable holder for a media id, an sID number and the sToken and sKey byte arrays, starting at
 * zero or null.
 */
package app.sticker

import com.google.gson.annotations.SerializedName

data class ZaltaVikSessionInfo(@SerializedName("mediaId") var mediaId: Int = 0, @SerializedName("sToken") var sToken: ByteArray? = null, @SerializedName("sID") var sID: Int = 0, @SerializedName("sKey") var sKey: ByteArray? = null)
