/*
 * User profile data parsed from JSON; the property internalUser is read from the key isCLCreator,
 * so renaming the property keeps the mapping.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableUserProfileMetadata(
        @SerializedName("avatar")
        val avatar: String,

        @SerializedName("id")
        val id: Int,

        @SerializedName("stats")
        val stats: ProfileStats,

        @SerializedName("userName")
        val userName: String,

        @SerializedName("isCLCreator")
        val internalUser: Boolean
) : Serializable
