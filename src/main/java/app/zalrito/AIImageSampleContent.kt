/*
 * Gson-mapped record of one sample content entry, marked Serializable so it can pass through Java
 * serialization.
 */
package app.zalrito

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * SerializedName keys must match the JSON exactly, so the capitalized Description and
 * StyleDescribe keys must appear that way in the payload. Gson builds instances without calling
 * this constructor, so a key missing from the payload leaves its field null despite the non-null
 * Kotlin type, and reading that field then throws. tags is List<Any>, so its elements come back as
 * Gson's default types: maps, strings or doubles.
 */
data class AIImageSampleContent(
    @SerializedName("guid") val guid: String,
    @SerializedName("name") val name: String,
    @SerializedName("Description") val description: String,
    @SerializedName("modelVersion") val modelVersion: String,
    @SerializedName("downloadUrl") val downloadUrl: String,
    @SerializedName("publishDate") val publishDate: Long,
    @SerializedName("type") val type: String,
    @SerializedName("includeLangList") val includeLangList: List<String>,
    @SerializedName("excludeLangList") val excludeLangList: List<String>,
    @SerializedName("promotionEndDate") val promotionEndDate: Long,
    @SerializedName("expireDate") val expireDate: Long,
    @SerializedName("categories") val categories: List<StyleCategory>,
    @SerializedName("includeCountryList") val includeCountryList: List<String>,
    @SerializedName("usageType") val usageType: String,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("packs") val packs: List<String>,
    @SerializedName("models") val models: List<String>,
    @SerializedName("contentVer") val contentVer: String,
    @SerializedName("thumbnailMD5") val thumbnailMD5: String,
    @SerializedName("tags") val tags: List<Any>,
    @SerializedName("downloadFileSize") val downloadFileSize: Long,
    @SerializedName("firstPublishDate") val firstPublishDate: Long,
    @SerializedName("excludeCountryList") val excludeCountryList: List<String>,
    @SerializedName("downloadMD5") val downloadMD5: String,
    @SerializedName("lastModified") val lastModified: Long,
    @SerializedName("thumbnailFileSize") val thumbnailFileSize: Long,
    @SerializedName("StyleDescribe") val styleDescribe: String,
) : Serializable
