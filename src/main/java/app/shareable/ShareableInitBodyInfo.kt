/*
 * Maps a request body made of an action string and an optional, nullable detail object.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableInitBodyInfo(
      @SerializedName("action") val action: String,
      @SerializedName("detail") val detail: ShareableWebViewInitInfo?
) : Serializable
