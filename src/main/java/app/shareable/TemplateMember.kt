/*
 * Member profile fields with empty or zero defaults, so Kotlin callers can construct it without
 * arguments.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TemplateMember(
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("id") val id: Int = 0,
    @SerializedName("userName") val userName: String = ""
) : Serializable
