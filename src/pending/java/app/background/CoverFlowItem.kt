package app.background

import com.google.gson.annotations.SerializedName

/**
 * A magic designer (ElteTia) template of the cover flow, as the server's template list gives it:
 * the archive to download, its size, and the model version whose folder it unpacks into.
 */
data class CoverFlowItem(
    @SerializedName("modelVersion")
    val modelVersion: String = "",
    @SerializedName("downloadUrl")
    val downloadUrl: String = "",
    @SerializedName("downloadFileSize")
    val downloadFileSize: Long = 0L
)
