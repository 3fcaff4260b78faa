/*
 * Holds device description fields as five Gson-mapped strings, each defaulting to empty so an
 * instance can be built with no arguments.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableDevice(
      @SerializedName("ap") var ap: String = "",
      @SerializedName("buildNumber") var buildNumber: String = "",
      @SerializedName("platform") var platform: String = "",
      @SerializedName("version") var version: String = "",
      @SerializedName("versionType") var versionType: String = ""
) : Serializable
