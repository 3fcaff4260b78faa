/*
 * Parsed upload result: the uploaded files, a guid and an expired value, each bound to its JSON
 * key.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableUploadResponse(
        @SerializedName("expired")
        val expired: Int,

        @SerializedName("files")
        val files: List<ShareableFile>,

        @SerializedName("guid")
        val guid: String
) : Serializable
