/*
 * Wraps the parsed content list with its project code, status and total count.
 */
package app.invitation.model

import com.google.gson.annotations.SerializedName

/**
 * eTag is the only mutable field, so it can be set after parsing.
 */
data class RenroZoInspirationResponse(
    @SerializedName("contentList")
    val contentList: List<RenroZoInspirationContent>,
    @SerializedName("projectCode")
    val projectCode: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("totalCount")
    val totalCount: Int,
    @SerializedName("eTag")
    var eTag: String =""
)
