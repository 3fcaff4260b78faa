/*
 * Holds a Gson-parsed page of inspiration content. Every field has a default, so a missing key
 * gives an empty list, an empty string or zero. Only eTag is a var and can be reassigned after
 * parsing.
 */
package eltetia.model

import com.google.gson.annotations.SerializedName

data class ElteTiaInspirationResponse(
    @SerializedName("contentList")
    val contentList: List<DesignerInspirationContent> = emptyList(),

    @SerializedName("projectCode")
    private val projectCode: String = "",

    @SerializedName("status")
    private val status: String = "",

    @SerializedName("totalCount")
    private val totalCount: Int = 0,

    @SerializedName("eTag")
    var eTag: String = "",
)
