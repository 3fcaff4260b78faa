/*
 * Describes one downloadable content item as Gson reads it from JSON. For the package, its
 * thumbnail, its animated thumbnail and its default-aspect-ratio thumbnail and video, it pairs a
 * string with a file size and an MD5 value. It also keeps include and exclude lists for countries
 * and languages, and several timestamps.
 */
package app.shareable

import com.torletro.videoaddesigner.templatexml.network.FontContentList
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills each property from the key in its annotation and matches names case-sensitively. Keys
 * such as Animated_thumbnail, Description and FontList must match the JSON exactly, while renaming
 * the Kotlin property changes nothing. usageType, smbType and fontList are var, so they can change
 * after parsing. fontList defaults to null when Kotlin code omits it. The List<Any> fields hold
 * whatever Gson builds for untyped JSON, such as strings, numbers, maps or lists.
 */
data class SMBMetadata(
    @SerializedName("Animated_thumbnail")
    val Animated_thumbnail: String,
    @SerializedName("Animated_thumbnailFileSize")
    val Animated_thumbnailFileSize: Int,
    @SerializedName("Animated_thumbnailMD5")
    val Animated_thumbnailMD5: String,
    @SerializedName("Description")
    val Description: String,
    @SerializedName("aspectRatioList")
    val aspectRatioList: List<String>,
    @SerializedName("buildno")
    val buildno: String,
    @SerializedName("contentId")
    val contentId: String,
    @SerializedName("contentVer")
    val contentVer: Int,
    @SerializedName("defaultAspectRatio")
    val defaultAspectRatio: String,
    @SerializedName("defaultAspectRatioThumbnail")
    val defaultAspectRatioThumbnail: String,
    @SerializedName("defaultAspectRatioThumbnailFileSize")
    val defaultAspectRatioThumbnailFileSize: Int,
    @SerializedName("defaultAspectRatioThumbnailMD5")
    val defaultAspectRatioThumbnailMD5: String,
    @SerializedName("defaultAspectRatioVideo")
    val defaultAspectRatioVideo: String,
    @SerializedName("defaultAspectRatioVideoFileSize")
    val defaultAspectRatioVideoFileSize: Int,
    @SerializedName("defaultAspectRatioVideoMD5")
    val defaultAspectRatioVideoMD5: String,
    @SerializedName("downloadFileSize")
    val downloadFileSize: Long,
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
    @SerializedName("guid")
    val guid: String,
    @SerializedName("includeCountryList")
    val includeCountryList: List<String>,
    @SerializedName("includeLangList")
    val includeLangList: List<String>,
    @SerializedName("lastModified")
    val lastModified: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("packs")
    val packs: List<Any>,
    @SerializedName("promotionEndDate")
    val promotionEndDate: Long,
    @SerializedName("publishDate")
    val publishDate: Int,
    @SerializedName("supportTypes")
    val supportTypes: List<Any>,
    @SerializedName("thumbnail")
    val thumbnail: String,
    @SerializedName("thumbnailFileSize")
    val thumbnailFileSize: Int,
    @SerializedName("thumbnailMD5")
    val thumbnailMD5: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("usageType")
    var usageType: String,
    @SerializedName("smbType")
    var smbType: String,
    @SerializedName("FontList")
    var fontList: List<FontContentList.FontInfo>? = null
):Serializable
