/*
 * Holds one downloadable content entry that Gson parses from JSON, with each property bound to its
 * JSON key through @SerializedName. The download URL, download file size and model version are
 * private and are read only through the explicit getters below, while the other properties are
 * public vals.
 */
package aimodel

import com.google.gson.annotations.SerializedName

/**
 * Gson sets these fields by reflection, so a key missing from the JSON leaves the property null
 * even though its Kotlin type is non-null.
 */
data class AIModelContent(
    @SerializedName("Description") val description: String,
    @SerializedName("Prompt") val prompt: String,
    @SerializedName("StyleDescribe") val styleDescribe: String,
    @SerializedName("categories") val categories: List<Any?>,
    @SerializedName("contentVer") val contentVer: Double,
    @SerializedName("downloadFileSize") private val downloadFileSize: Long,
    @SerializedName("downloadMD5") val downloadMD5: String,
    @SerializedName("downloadUrl") private val downloadUrl: String,
    @SerializedName("excludeCountryList") val excludeCountryList: List<Any?>,
    @SerializedName("excludeLangList") val excludeLangList: List<Any?>,
    @SerializedName("expireDate") val expireDate: Long,
    @SerializedName("firstPublishDate") val firstPublishDate: Int,
    @SerializedName("guid") val guid: String,
    @SerializedName("includeCountryList") val includeCountryList: List<String>,
    @SerializedName("includeLangList") val includeLangList: List<String>,
    @SerializedName("lastModified") val lastModified: Int,
    @SerializedName("modelVersion") private val modelVersion: String,
    @SerializedName("name") val name: String,
    @SerializedName("packs") val packs: List<Any?>,
    @SerializedName("promotionEndDate") val promotionEndDate: Long,
    @SerializedName("publishDate") val publishDate: Int,
    @SerializedName("tags") val tags: List<Any?>,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("thumbnailFileSize") val thumbnailFileSize: Int,
    @SerializedName("thumbnailMD5") val thumbnailMD5: String,
    @SerializedName("type") val type: String,
    @SerializedName("usageType") val usageType: String
) {
    fun getDownloadUrl(): String {
        return downloadUrl
    }

    fun getDownloadFileSize(): Long {
        return downloadFileSize
    }

    fun getModelVersion(): String {
        return modelVersion
    }
}
