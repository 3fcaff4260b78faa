/*
 * Gson model for one category's extra metadata, with each field read from the JSON key named in
 * its SerializedName. Serializable lets instances be passed in serialized form. Only usefor is
 * declared nullable, and every other field has a non-null type.
 */
package app.shareable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ShareableCategorySubMetadata(
    @SerializedName("guid") val guid: String,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("thumbnailFileSize") val thumbnailFileSize: Int,
    @SerializedName("thumbnailMD5") val thumbnailMD5: String,
    @SerializedName("usefor") val usefor: List<String>?,

    @SerializedName("parentId") val parentId: Long,
    @SerializedName("categoryVer") val categoryVer: Int,
    @SerializedName("description") val description: String,
    @SerializedName("filterCondition") val filterCondition: List<String>,
    @SerializedName("isVisible") val isVisible: Boolean
) : Serializable
