/*
 * Maps a JSON reply carrying two URL strings, embeddedUrl and url.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableInitResponse(
      @SerializedName("embeddedUrl") val embeddedUrl: String,
      @SerializedName("url") val url: String
) : Serializable
