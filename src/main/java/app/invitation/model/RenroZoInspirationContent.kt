/*
 * Describes one downloadable content item from an inspiration listing. It holds text descriptions,
 * a version, a download URL with its size and MD5, and publish, modify, promotion-end and expiry
 * times. It also carries country and language include and exclude lists, plus app and PC
 * thumbnails that each have their own size and MD5. Gson fills every property from the key in its
 * SerializedName, including capitalized keys such as Description.
 */
package app.invitation.model

import com.google.gson.annotations.SerializedName

/**
 * Several lists are typed List<Any>, so Gson picks its own element types, such as maps for objects
 * and Double for numbers. Only tags is mutable. expireDate and promotionEndDate are Long while the
 * other date fields are Int, and Gson throws when a number exceeds Int range. Only ImageDescribe
 * is declared nullable, yet Gson can leave any field null when its key is missing.
 */
data class RenroZoInspirationContent(
    @SerializedName("Description")
    val Description: String,
    @SerializedName("StyleDescribe")
    val StyleDescribe: String,

    @SerializedName("ImageDescribe")
    val ImageDescribe: String?,
    @SerializedName("StyleDescribeENG")
    val StyleDescribeENG: String,
    @SerializedName("categories")
    val categories: List<Any>,
    @SerializedName("contentVer")
    val contentVer: Double,
    @SerializedName("downloadFileSize")
    val downloadFileSize: Int,
    @SerializedName("downloadMD5")
    val downloadMD5: String,
    @SerializedName("downloadUrl")
    val downloadUrl: String,
    @SerializedName("excludeCountryList")
    val excludeCountryList: List<Any>,
    @SerializedName("excludeLangList")
    val excludeLangList: List<Any>,
    @SerializedName("expireDate")
    val expireDate: Long,
    @SerializedName("firstPublishDate")
    val firstPublishDate: Int,
    @SerializedName("guid")
    val guid: String,
    @SerializedName("includeCountryList")
    val includeCountryList: List<String>,
    @SerializedName("includeLangList")
    val includeLangList: List<String>,
    @SerializedName("lastModified")
    val lastModified: Int,
    @SerializedName("models")
    val models: List<Any>,
    @SerializedName("name")
    val name: String,
    @SerializedName("packs")
    val packs: List<Any>,
    @SerializedName("promotionEndDate")
    val promotionEndDate: Long,
    @SerializedName("publishDate")
    val publishDate: Int,
    @SerializedName("tags")
    val tags: MutableList<Any>,
    @SerializedName("thumbnail")
    val thumbnail: String,
    @SerializedName("thumbnailFileSize")
    val thumbnailFileSize: Int,
    @SerializedName("thumbnailMD5")
    val thumbnailMD5: String,
    @SerializedName("thumbnail_App")
    val thumbnail_App: String,
    @SerializedName("thumbnail_AppFileSize")
    val thumbnail_AppFileSize: Int,
    @SerializedName("thumbnail_AppMD5")
    val thumbnail_AppMD5: String,
    @SerializedName("thumbnail_PC")
    val thumbnail_PC: String,
    @SerializedName("thumbnail_PCFileSize")
    val thumbnail_PCFileSize: Int,
    @SerializedName("thumbnail_PCMD5")
    val thumbnail_PCMD5: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("usageType")
    val usageType: String,
)
