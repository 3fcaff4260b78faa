/*
 * Records one like: memberId, target id and type, and createdTime as an Int.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TemplateLikeStats(
    @SerializedName("createdTime") val createdTime: Int,
    @SerializedName("memberId") val memberId: Int,
    @SerializedName("targetId") val targetId: Long,
    @SerializedName("targetType") val targetType: String
) : Serializable
