/*
 * Request body for creating a template, written by Gson under the JSON keys shown. Every field has
 * a default, so an empty instance can be built and then filled in step by step.
 */
package app.shareable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ShareableCreateTemplateBody(
    @SerializedName("categoryId") var categoryId: List<Long> = emptyList(),
    @SerializedName("contentVersion") var contentVersion: Float = 0F,
    @SerializedName("description") var description: String = "",
    @SerializedName("guid") var guid: String = "",
    @SerializedName("mediaType") var mediaType: String = "",
    @SerializedName("metadata") var metadata: ShareableCreateTemplateMetaData = ShareableCreateTemplateMetaData(),
    @SerializedName("name") var name: String = "",
    @SerializedName("parentId") var parentId: Long = 0
) : Serializable {
    /**
     * Each of these helpers overwrites its field with a fixed literal, whatever value the field
     * held before.
     */
    fun setNameAndroid() {
        name = "Android"
    }

    fun setMediaTypeSmb() {
        mediaType = "SMB"
    }

    /**
     * Sets the fixed 21.0 rather than the 0 default.
     */
    fun resetContentVersion() {
        contentVersion = 21.0F
    }
}
