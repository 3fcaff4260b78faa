/*
 * Holds Gson-mapped session data. Because sToken and sKey are arrays, the generated equals
 * compares them by reference, not by content.
 */
package app.zenvino.api

import com.google.gson.annotations.SerializedName

data class AIZenvinoSessionInfo(
    @SerializedName("mediaId")
    var mediaId: Int = 0,

    @SerializedName("sToken")
    var sToken: ByteArray? = null,

    @SerializedName("sID")
    var sID: Int = 0,

    @SerializedName("sKey")
    var sKey: ByteArray? = null
)
