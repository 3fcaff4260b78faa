/*
 * Holds one inspiration entry read from CMS JSON as an immutable Gson-mapped record, with the
 * thumbnail, animated thumbnail, source image and download each carrying a URL string, an MD5 and
 * a file size. @SerializedName maps JSON keys that differ from the Kotlin property names.
 */
package com.torletro.videoaddesigner.quaverio.data.CMS

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GQuaveRioInspirationCMSItem(
    val guid: String,
    val name: String,
    val type: String,
    val usefor: String?,
    val usageType: String?,
    @SerializedName("AI_model") val aiModel: String,
    val thumbnail: String?,
    val thumbnailMD5: String?,
    val thumbnailFileSize: Long?,
    @SerializedName("Animated_thumbnail") val animatedThumbnail: String?,
    @SerializedName("Animated_thumbnailMD5") val animatedThumbnailMD5: String?,
    @SerializedName("Animated_thumbnailFileSize") val animatedThumbnailFileSize: Long?,
    @SerializedName("sourceimage") val sourceImage: String?,
    @SerializedName("sourceimageMD5") val sourceImageMD5: String?,
    @SerializedName("sourceimageFileSize") val sourceImageFileSize: Long?,
    @SerializedName("default_mode") val defaultMode: String?,
    @SerializedName("default_aspect_ratio") val defaultAspectRatio: String?,
    @SerializedName("default_sound_state") val defaultSoundState: String?,
    @SerializedName("DefaultDuration") val defaultDuration: String?,
    @SerializedName("StyleDescribe") val styleDescribe: String?,
    @SerializedName("StyleDescribeENG") val styleDescribeENG: String?,
    @SerializedName("Description") val description: String?,
    val contentVer: Double?,
    val lastModified: Long?,
    val publishDate: Long?,
    val expireDate: Long?,
    val firstPublishDate: Long?,
    val promotionEndDate: Long?,
    val excludeLangList: List<String>?,
    val includeLangList: List<String>?,
    val excludeCountryList: List<String>?,
    val includeCountryList: List<String>?,
    val tags: List<Any>?,
    val categories: List<Any>?,
    val packs: List<Any>?,
    val models: List<Any>?,
    val voiceinfo: List<Any>?,
    @SerializedName("sound_configurable_APP") val soundConfigurableAPP: String?,
    val soundfilem4aFileSize: Long?,
    val downloadUrl: String?,
    val downloadMD5: String?,
    val downloadFileSize: Long?
) {

}
