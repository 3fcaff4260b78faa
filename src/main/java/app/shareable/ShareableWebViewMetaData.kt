/*
 * Pairs an action name and a timestamp with a ShareableSMBMetadata detail object under matching
 * JSON keys.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableWebViewMetaData(
    @SerializedName("action") val action: String,
    @SerializedName("detail") val detail: ShareableSMBMetadata,
    @SerializedName("timestamp") val timestamp: Long,
) : Serializable
