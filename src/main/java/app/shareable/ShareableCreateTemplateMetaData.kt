/*
 * Holds the metadata block of a shareable template as a plain Gson-mapped data class with no
 * behaviour of its own. Each property carries a @SerializedName equal to its JSON key, so renaming
 * a Kotlin property keeps the wire format, while changing an annotation value changes which key is
 * read. Media assets come in parallel sets for the 16:9, 1:1 and 9:16 ratios, each pairing a URL
 * or path string with a Long file size, alongside nullable default-ratio fields. Implementing
 * Serializable lets whole instances be written with Java serialization.
 */
package app.shareable

import com.torletro.videoaddesigner.templatexml.network.FontContentList
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor; Gson
 * can start from these defaults, and keys missing from the JSON keep them, e.g. absent sizes stay
 * 0, strings stay empty and sceneCount stays 1 rather than 0. Nullable fields (aspectRatioList,
 * device, the default-ratio strings, fontList, preferLanguage) stay null when absent, so callers
 * must check them. Because every property is var, parsed instances can be edited in place. Java
 * serialization of an instance also requires the nested device and font objects to be
 * serializable.
 */
data class ShareableCreateTemplateMetaData(
    @SerializedName(value = "Animated_thumbnailFileSize_16_9")
    var Animated_thumbnailFileSize_16_9: Long = 0,
    @SerializedName(value = "Animated_thumbnailFileSize_1_1")
    var Animated_thumbnailFileSize_1_1: Long = 0,
    @SerializedName(value = "Animated_thumbnailFileSize_9_16")
    var Animated_thumbnailFileSize_9_16: Long = 0,
    @SerializedName(value = "Animated_thumbnail_16_9")
    var Animated_thumbnail_16_9: String = "",
    @SerializedName(value = "Animated_thumbnail_1_1")
    var Animated_thumbnail_1_1: String = "",
    @SerializedName(value = "Animated_thumbnail_9_16")
    var Animated_thumbnail_9_16: String = "",
    @SerializedName(value = "Duration")
    var Duration: String = "",
    @SerializedName(value = "aspectRatioList")
    var aspectRatioList: MutableList<String>? = null,
    @SerializedName(value = "device")
    var device: ShareableDevice? = null,
    @SerializedName(value = "downloadFileSize")
    var downloadFileSize: Long = 0,
    @SerializedName(value = "downloadUrl")
    var downloadUrl: String = "",
    @SerializedName(value = "maxResolutionSize")
    var maxResolutionSize: Long = 0,
    @SerializedName(value = "previewvideoFileSize_16_9")
    var previewvideoFileSize_16_9: Long = 0,
    @SerializedName(value = "previewvideoFileSize_1_1")
    var previewvideoFileSize_1_1: Long = 0,
    @SerializedName(value = "previewvideoFileSize_9_16")
    var previewvideoFileSize_9_16: Long = 0,
    @SerializedName(value = "previewvideoUrl_16_9")
    var previewvideoUrl_16_9: String = "",
    @SerializedName(value = "previewvideoUrl_1_1")
    var previewvideoUrl_1_1: String = "",
    @SerializedName(value = "previewvideoUrl_9_16")
    var previewvideoUrl_9_16: String = "",

    @SerializedName(value = "thumbnailFileSize_16_9")
    var thumbnailFileSize_16_9: Long = 0,
    @SerializedName(value = "thumbnailFileSize_1_1")
    var thumbnailFileSize_1_1: Long = 0,
    @SerializedName(value = "thumbnailFileSize_9_16")
    var thumbnailFileSize_9_16: Long = 0,
    @SerializedName(value = "thumbnail_16_9")
    var thumbnail_16_9: String = "",
    @SerializedName(value = "thumbnail_1_1")
    var thumbnail_1_1: String = "",
    @SerializedName(value = "thumbnail_9_16")
    var thumbnail_9_16: String = "",

    @SerializedName(value = "thumbnailFileSize_16_9_small")
    var thumbnailFileSize_16_9_small: Long = 0,
    @SerializedName(value = "thumbnailFileSize_1_1_small")
    var thumbnailFileSize_1_1_small: Long = 0,
    @SerializedName(value = "thumbnailFileSize_9_16_small")
    var thumbnailFileSize_9_16_small: Long = 0,
    @SerializedName(value = "thumbnail_16_9_small")
    var thumbnail_16_9_small: String = "",
    @SerializedName(value = "thumbnail_1_1_small")
    var thumbnail_1_1_small: String = "",
    @SerializedName(value = "thumbnail_9_16_small")
    var thumbnail_9_16_small: String = "",
    @SerializedName(value = "usageType")
    var usageType: String = "",
    @SerializedName(value = "smbType")
    var smbType: String = "",
    @SerializedName(value = "defaultAspectRatio")
    var defaultAspectRatio: String? = null,
    @SerializedName(value = "defaultAspectRatioThumbnail")
    var defaultAspectRatioThumbnail: String? = null,
    @SerializedName(value = "defaultAspectRatioThumbnailFileSize")
    var defaultAspectRatioThumbnailFileSize: Long = 0,
    @SerializedName(value = "defaultAspectRatioVideo")
    var defaultAspectRatioVideo: String? = null,
    @SerializedName(value = "defaultAspectRatioVideoFileSize")
    var defaultAspectRatioVideoFileSize: Long = 0,
    @SerializedName(value = "sceneCount")
    var sceneCount: Int = 1,

    @SerializedName(value = "FontList")
    var fontList: List<FontContentList.FontInfo>? = null,

    @SerializedName(value = "preferLanguage")
    var preferLanguage: List<String>? = null
) : Serializable
