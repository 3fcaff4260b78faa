/*
 * Holds the metadata of one template as Gson maps it from JSON: the download link and size,
 * duration, build and content ids, usage and type strings, scene count, and full, small and
 * animated thumbnail links with byte sizes for the 16:9, 1:1 and 9:16 aspect ratios, plus a
 * default ratio with its own thumbnail and video. The no-argument constructor supplies values for
 * keys missing from the JSON. equals and hashCode both cover all 28 properties, so instances
 * parsed from identical JSON compare equal, and toString prints them under their JSON key names.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Kotlin makes this class final, so the is-check in equals admits only TemplateMetaData itself;
 * defaultAspectRatio is the one var property and reassigning it after parsing changes both equals
 * and hashCode results.
 */
class TemplateMetaData(
    @SerializedName("Animated_thumbnailFileSize_16_9") val animatedThumbnailFileSize16_9: Long,
    @SerializedName("Animated_thumbnailFileSize_1_1") val animatedThumbnailFileSize1_1: Long,
    @SerializedName("Animated_thumbnailFileSize_9_16") val animatedThumbnailFileSize9_16: Long,
    @SerializedName("Animated_thumbnail_16_9") val animatedThumbnail16_9: String?,
    @SerializedName("Animated_thumbnail_1_1") val animatedThumbnail1_1: String?,
    @SerializedName("Animated_thumbnail_9_16") val animatedThumbnail9_16: String?,
    @SerializedName("Duration") val duration: String,
    @SerializedName("contentId") val contentId: String,
    @SerializedName("buildno") val buildno: String,
    @SerializedName("aspectRatioList") val aspectRatioList: List<String>?,
    @SerializedName("downloadFileSize") val downloadFileSize: Long,
    @SerializedName("downloadUrl") val downloadUrl: String,
    @SerializedName("thumbnail_16_9") val thumbnail16_9: String,
    @SerializedName("thumbnail_1_1") val thumbnail1_1: String,
    @SerializedName("thumbnail_9_16") val thumbnail9_16: String,
    @SerializedName("thumbnailFileSize_16_9_small") val thumbnailFileSize16_9Small: Long,
    @SerializedName("thumbnailFileSize_1_1_small") val thumbnailFileSize1_1Small: Long,
    @SerializedName("thumbnailFileSize_9_16_small") val thumbnailFileSize9_16Small: Long,
    @SerializedName("thumbnail_16_9_small") val thumbnail16_9Small: String?,
    @SerializedName("thumbnail_1_1_small") val thumbnail1_1Small: String?,
    @SerializedName("thumbnail_9_16_small") val thumbnail9_16Small: String?,
    @SerializedName("usageType") val usageType: String,
    @SerializedName("defaultAspectRatio") var defaultAspectRatio: String?,
    @SerializedName("defaultAspectRatioThumbnail") val defaultAspectRatioThumbnail: String?,
    @SerializedName("defaultAspectRatioVideo") val defaultAspectRatioVideo: String?,
    @SerializedName("defaultAspectRatioVideoFileSize") val defaultAspectRatioVideoFileSize: Long,
    @SerializedName("smbType") val smbType: String,
    @SerializedName("sceneCount") val sceneCount: Int?,
) : Serializable {
    // Gson calls a declared no-arg constructor before filling fields from JSON, so absent keys
    // keep these values: 0 for sizes, "" for the non-null strings and for all three
    // defaultAspectRatio strings, and null for the other nullable strings, aspectRatioList and
    // sceneCount. Because defaultAspectRatio starts as "" here, an instance whose JSON omits it is
    // not equal to one given null through the primary constructor.
    constructor() : this(0, 0, 0, null, null, null, "", "", "", null, 0, "", "", "", "", 0, 0, 0, null, null, null, "", "", "", "", 0, "", null)
    override fun equals(other: Any?): Boolean {
        // The same reference skips the 28 field comparisons below.
        if (this === other) return true
        if (other !is TemplateMetaData) return false
        // Fields are compared in declaration order and the first mismatch returns false; nullable
        // strings use Kotlin ==, so two nulls are equal and null never equals "".
        if (animatedThumbnailFileSize16_9 != other.animatedThumbnailFileSize16_9) return false
        if (animatedThumbnailFileSize1_1 != other.animatedThumbnailFileSize1_1) return false
        if (animatedThumbnailFileSize9_16 != other.animatedThumbnailFileSize9_16) return false
        if (animatedThumbnail16_9 != other.animatedThumbnail16_9) return false
        if (animatedThumbnail1_1 != other.animatedThumbnail1_1) return false
        if (animatedThumbnail9_16 != other.animatedThumbnail9_16) return false
        if (duration != other.duration) return false
        if (contentId != other.contentId) return false
        if (buildno != other.buildno) return false
        // List equality is element-wise and order-sensitive, so ["a","b"] and ["b","a"] differ.
        if (aspectRatioList != other.aspectRatioList) return false
        if (downloadFileSize != other.downloadFileSize) return false
        if (downloadUrl != other.downloadUrl) return false
        if (thumbnail16_9 != other.thumbnail16_9) return false
        if (thumbnail1_1 != other.thumbnail1_1) return false
        if (thumbnail9_16 != other.thumbnail9_16) return false
        if (thumbnailFileSize16_9Small != other.thumbnailFileSize16_9Small) return false
        if (thumbnailFileSize1_1Small != other.thumbnailFileSize1_1Small) return false
        if (thumbnailFileSize9_16Small != other.thumbnailFileSize9_16Small) return false
        if (thumbnail16_9Small != other.thumbnail16_9Small) return false
        if (thumbnail1_1Small != other.thumbnail1_1Small) return false
        if (thumbnail9_16Small != other.thumbnail9_16Small) return false
        if (usageType != other.usageType) return false
        if (defaultAspectRatio != other.defaultAspectRatio) return false
        if (defaultAspectRatioThumbnail != other.defaultAspectRatioThumbnail) return false
        if (defaultAspectRatioVideo != other.defaultAspectRatioVideo) return false
        if (defaultAspectRatioVideoFileSize != other.defaultAspectRatioVideoFileSize) return false
        if (smbType != other.smbType) return false
        if (sceneCount != other.sceneCount) return false
        return true
    }

    override fun hashCode(): Int {
        // Each Long hashes as the xor of its high and low 32 bits, and each step multiplies the
        // running result by 31 before adding the next field, over the same fields equals compares,
        // so equal instances hash equally.
        var result = animatedThumbnailFileSize16_9.hashCode()
        result = 31 * result + animatedThumbnailFileSize1_1.hashCode()
        result = 31 * result + animatedThumbnailFileSize9_16.hashCode()
        // A null field contributes 0, the same as an empty string, so null and "" in one field
        // hash alike even though equals tells them apart.
        result = 31 * result + (animatedThumbnail16_9?.hashCode() ?: 0)
        result = 31 * result + (animatedThumbnail1_1?.hashCode() ?: 0)
        result = 31 * result + (animatedThumbnail9_16?.hashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        result = 31 * result + contentId.hashCode()
        result = 31 * result + buildno.hashCode()
        result = 31 * result + (aspectRatioList?.hashCode() ?: 0)
        result = 31 * result + downloadFileSize.hashCode()
        result = 31 * result + downloadUrl.hashCode()
        result = 31 * result + thumbnail16_9.hashCode()
        result = 31 * result + thumbnail1_1.hashCode()
        result = 31 * result + thumbnail9_16.hashCode()
        result = 31 * result + thumbnailFileSize16_9Small.hashCode()
        result = 31 * result + thumbnailFileSize1_1Small.hashCode()
        result = 31 * result + thumbnailFileSize9_16Small.hashCode()
        result = 31 * result + (thumbnail16_9Small?.hashCode() ?: 0)
        result = 31 * result + (thumbnail1_1Small?.hashCode() ?: 0)
        result = 31 * result + (thumbnail9_16Small?.hashCode() ?: 0)
        result = 31 * result + usageType.hashCode()
        result = 31 * result + (defaultAspectRatio?.hashCode() ?: 0)
        result = 31 * result + (defaultAspectRatioThumbnail?.hashCode() ?: 0)
        result = 31 * result + (defaultAspectRatioVideo?.hashCode() ?: 0)
        result = 31 * result + defaultAspectRatioVideoFileSize.hashCode()
        result = 31 * result + smbType.hashCode()
        // An Int hashes to itself, so sceneCount is added as is. Example: the no-arg instance has
        // every term 0 and hashes to 0, and one that differs only by sceneCount 3 hashes to 3,
        // since no multiply follows the last term.
        result = 31 * result + (sceneCount ?: 0)
        return result
    }

    override fun toString(): String {
        // The label printed is ShareableQueryTemplateResponseMetaData rather than the class name,
        // each value appears under its JSON key such as Duration=, and null fields print as null.
        return "ShareableQueryTemplateResponseMetaData(Animated_thumbnailFileSize_16_9=$animatedThumbnailFileSize16_9, Animated_thumbnailFileSize_1_1=$animatedThumbnailFileSize1_1, Animated_thumbnailFileSize_9_16=$animatedThumbnailFileSize9_16, Animated_thumbnail_16_9=$animatedThumbnail16_9, Animated_thumbnail_1_1=$animatedThumbnail1_1, Animated_thumbnail_9_16=$animatedThumbnail9_16, Duration=$duration, contentId=$contentId, buildno=$buildno, aspectRatioList=$aspectRatioList, downloadFileSize=$downloadFileSize, downloadUrl=$downloadUrl, thumbnail_16_9=$thumbnail16_9, thumbnail_1_1=$thumbnail1_1, thumbnail_9_16=$thumbnail9_16, thumbnailFileSize_16_9_small=$thumbnailFileSize16_9Small, thumbnailFileSize_1_1_small=$thumbnailFileSize1_1Small, thumbnailFileSize_9_16_small=$thumbnailFileSize9_16Small, thumbnail_16_9_small=$thumbnail16_9Small, thumbnail_1_1_small=$thumbnail1_1Small, thumbnail_9_16_small=$thumbnail9_16Small, usageType=$usageType, defaultAspectRatio=$defaultAspectRatio, defaultAspectRatioThumbnail=$defaultAspectRatioThumbnail, defaultAspectRatioVideo=$defaultAspectRatioVideo, defaultAspectRatioVideoFileSize=$defaultAspectRatioVideoFileSize, smbType=$smbType, sceneCount=$sceneCount)"
    }
}
