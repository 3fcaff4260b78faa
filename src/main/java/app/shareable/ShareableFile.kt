/*
 * Maps a file entry from JSON; complete, download and name stay strings while upload is kept as a
 * raw Gson JsonObject.
 */
package app.shareable

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableFile(
      @SerializedName("complete") val complete: String,
      @SerializedName("download") val download: String,
      @SerializedName("name") val name: String,
      @SerializedName("upload") val upload: JsonObject
) : Serializable
