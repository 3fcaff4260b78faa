/*
 * Maps one user's ids liked and unliked during a session as two mutable hash sets.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableLikeSession(
      @SerializedName("sessionLike") val sessionLike: HashSet<Long>,
      @SerializedName("sessionUnLike") val sessionUnLike: HashSet<Long>
) : Serializable
