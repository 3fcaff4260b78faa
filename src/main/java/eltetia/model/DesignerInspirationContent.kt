/*
 * Maps one content record from JSON through Gson, with @SerializedName binding keys such as
 * StyleDescribeENG or thumbnail_PCMD5 to camel-case properties. The record holds descriptive text,
 * a main download with its URL, size and MD5, and three thumbnail variants, each with its own URL,
 * size and MD5. It also holds include and exclude lists for countries and languages, and numeric
 * fields such as contentVer, expireDate and publishDate. All properties are read-only. equals,
 * hashCode and toString each walk every property in the same order, so a new property has to be
 * added to all three.
 */
package eltetia.model

import com.google.gson.annotations.SerializedName

class DesignerInspirationContent(
    @SerializedName("Description")
    val description: String,
    @SerializedName("StyleDescribe")
    val styleDescribe: String,
    @SerializedName("StyleDescribeENG")
    val styleDescribeEng: String,
    @SerializedName("categories")
    val categories: List<Any>,
    @SerializedName("contentVer")
    val contentVer: Double,
    @SerializedName("downloadFileSize")
    val downloadFileSize: Int,
    @SerializedName("downloadMD5")
    val downloadMd5: String,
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
    val tags: List<Any>,
    @SerializedName("thumbnail")
    val thumbnail: String,
    @SerializedName("thumbnailFileSize")
    val thumbnailFileSize: Int,
    @SerializedName("thumbnailMD5")
    val thumbnailMd5: String,
    @SerializedName("thumbnail_App")
    val thumbnailApp: String,
    @SerializedName("thumbnail_AppFileSize")
    val thumbnailAppFileSize: Int,
    @SerializedName("thumbnail_AppMD5")
    val thumbnailAppMd5: String,
    @SerializedName("thumbnail_PC")
    val thumbnailPc: String,
    @SerializedName("thumbnail_PCFileSize")
    val thumbnailPcFileSize: Int,
    @SerializedName("thumbnail_PCMD5")
    val thumbnailPcMd5: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("usageType")
    val usageType: String,
) {
    // A property may be compared here yet left out of hashCode. Any property hashed there must
    // also be compared here, or two equal objects could land at different hashes.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // null and objects of any other class return false; Kotlin classes are final unless marked
        // open, so no subclass can make this comparison lopsided.
        if (other !is DesignerInspirationContent) return false

        if (description != other.description) return false
        if (styleDescribe != other.styleDescribe) return false
        if (styleDescribeEng != other.styleDescribeEng) return false
        // List equality is element by element and order-sensitive. For List<Any>, Gson fills
        // elements with its own types such as String, Double or nested maps, and each element's
        // equals decides.
        if (categories != other.categories) return false
        // total-order comparison, so NaN equals NaN and 0.0 differs from -0.0
        if (contentVer.compareTo(other.contentVer) != 0) return false
        if (downloadFileSize != other.downloadFileSize) return false
        if (downloadMd5 != other.downloadMd5) return false
        if (downloadUrl != other.downloadUrl) return false
        if (excludeCountryList != other.excludeCountryList) return false
        if (excludeLangList != other.excludeLangList) return false
        // expireDate and promotionEndDate are Long while the other date-named values are Int; all
        // of them compare by value here.
        if (expireDate != other.expireDate) return false
        if (firstPublishDate != other.firstPublishDate) return false
        if (guid != other.guid) return false
        if (includeCountryList != other.includeCountryList) return false
        if (includeLangList != other.includeLangList) return false
        if (lastModified != other.lastModified) return false
        if (models != other.models) return false
        if (name != other.name) return false
        if (packs != other.packs) return false
        if (promotionEndDate != other.promotionEndDate) return false
        if (publishDate != other.publishDate) return false
        if (tags != other.tags) return false
        if (thumbnail != other.thumbnail) return false
        if (thumbnailFileSize != other.thumbnailFileSize) return false
        if (thumbnailMd5 != other.thumbnailMd5) return false
        if (thumbnailApp != other.thumbnailApp) return false
        if (thumbnailAppFileSize != other.thumbnailAppFileSize) return false
        if (thumbnailAppMd5 != other.thumbnailAppMd5) return false
        if (thumbnailPc != other.thumbnailPc) return false
        if (thumbnailPcFileSize != other.thumbnailPcFileSize) return false
        if (thumbnailPcMd5 != other.thumbnailPcMd5) return false
        if (type != other.type) return false
        if (usageType != other.usageType) return false

        return true
    }

    // Each line multiplies the running result by 31 before adding the next property's hash, so the
    // order of lines shapes the value, and Int overflow wraps without error.
    override fun hashCode(): Int {
        var result = description.hashCode()
        result = 31 * result + styleDescribe.hashCode()
        result = 31 * result + styleDescribeEng.hashCode()
        // List.hashCode combines element hashes in order, so the same elements in another order
        // usually hash differently, in step with the order-sensitive list equality.
        result = 31 * result + categories.hashCode()
        // Double.hashCode works from the bit pattern with every NaN collapsed to one form, so it
        // agrees with the compareTo in equals: 0.0 and -0.0 hash differently and every NaN hashes
        // alike.
        result = 31 * result + contentVer.hashCode()
        // Int properties are added as they are, since an Int's hash is its own value.
        result = 31 * result + downloadFileSize
        result = 31 * result + downloadMd5.hashCode()
        result = 31 * result + downloadUrl.hashCode()
        result = 31 * result + excludeCountryList.hashCode()
        result = 31 * result + excludeLangList.hashCode()
        // A Long hashes as its high and low 32 bits XORed. For example, 5_000_000_000 has high
        // word 1 and low word 705_032_704, giving 705_032_705.
        result = 31 * result + expireDate.hashCode()
        result = 31 * result + firstPublishDate
        result = 31 * result + guid.hashCode()
        result = 31 * result + includeCountryList.hashCode()
        result = 31 * result + includeLangList.hashCode()
        result = 31 * result + lastModified
        result = 31 * result + models.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + packs.hashCode()
        result = 31 * result + promotionEndDate.hashCode()
        result = 31 * result + publishDate
        result = 31 * result + tags.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + thumbnailFileSize
        result = 31 * result + thumbnailMd5.hashCode()
        result = 31 * result + thumbnailApp.hashCode()
        result = 31 * result + thumbnailAppFileSize
        result = 31 * result + thumbnailAppMd5.hashCode()
        result = 31 * result + thumbnailPc.hashCode()
        result = 31 * result + thumbnailPcFileSize
        result = 31 * result + thumbnailPcMd5.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + usageType.hashCode()
        return result
    }

    // Labels follow the JSON keys rather than the property names, so a logged thumbnailPcMd5
    // appears as thumbnail_PCMD5, and each list prints all of its elements.
    override fun toString(): String {
        return "ElteTiaInspirationContent(Description=$description, StyleDescribe=$styleDescribe, " +
                "StyleDescribeENG=$styleDescribeEng, categories=$categories, contentVer=$contentVer, " +
                "downloadFileSize=$downloadFileSize, downloadMD5=$downloadMd5, downloadUrl=$downloadUrl, " +
                "excludeCountryList=$excludeCountryList, excludeLangList=$excludeLangList, expireDate=$expireDate, " +
                "firstPublishDate=$firstPublishDate, guid=$guid, includeCountryList=$includeCountryList, " +
                "includeLangList=$includeLangList, lastModified=$lastModified, models=$models, name=$name, " +
                "packs=$packs, promotionEndDate=$promotionEndDate, publishDate=$publishDate, tags=$tags, " +
                "thumbnail=$thumbnail, thumbnailFileSize=$thumbnailFileSize, thumbnailMD5=$thumbnailMd5, " +
                "thumbnail_App=$thumbnailApp, thumbnail_AppFileSize=$thumbnailAppFileSize, " +
                "thumbnail_AppMD5=$thumbnailAppMd5, thumbnail_PC=$thumbnailPc, thumbnail_PCFileSize=$thumbnailPcFileSize, " +
                "thumbnail_PCMD5=$thumbnailPcMd5, type=$type, usageType=$usageType)"
    }
}
