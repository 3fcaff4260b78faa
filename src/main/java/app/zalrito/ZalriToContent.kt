/*
 * Holds one downloadable content entry that Gson fills from the server's JSON, with each field
 * tied to a key by @SerializedName. The description field reads the capitalised key "Description",
 * and Gson matches keys case-sensitively. Only guid, download URL and download size have getters,
 * while equals, hashCode and toString each cover all twenty-five fields. Instances therefore
 * compare equal only when every field matches, including list order.
 */
package app.zalrito

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A Content response for AI style
 */
internal class ZalriToContent(
    @SerializedName("guid")
    private val guid: String,
    @SerializedName("name")
    private val name: String,
    @SerializedName("Description")
    private val description: String,
    @SerializedName("modelVersion")
    private val modelVersion: String,
    @SerializedName("downloadUrl")
    private val downloadUrl: String,
    @SerializedName("publishDate")
    private val publishDate: Long,
    @SerializedName("type")
    private val type: String,
    @SerializedName("includeLangList")
    private val includeLangList: List<String>,
    @SerializedName("excludeLangList")
    private val excludeLangList: List<String>,
    @SerializedName("promotionEndDate")
    private val promotionEndDate: Long,
    @SerializedName("expireDate")
    private val expireDate: Long,
    @SerializedName("categories")
    private val categories: List<Any>,
    @SerializedName("includeCountryList")
    private val includeCountryList: List<String>,
    @SerializedName("usageType")
    private val usageType: String,
    @SerializedName("thumbnail")
    private val thumbnail: String,
    @SerializedName("packs")
    private val packs: List<String>,
    @SerializedName("contentVer")
    private val contentVer: String,
    @SerializedName("thumbnailMD5")
    private val thumbnailMD5: String,
    @SerializedName("tags")
    private val tags: List<String>,
    @SerializedName("downloadFileSize")
    private val downloadFileSize: Long,
    @SerializedName("firstPublishDate")
    private val firstPublishDate: Long,
    @SerializedName("excludeCountryList")
    private val excludeCountryList: List<String>,
    @SerializedName("downloadMD5")
    private val downloadMD5: String,
    @SerializedName("lastModified")
    private val lastModified: Long,
    @SerializedName("thumbnailFileSize")
    private val thumbnailFileSize: Long
) : Serializable {
    fun getGuid(): String {
        return guid
    }
    // Returns the stored URL as given; no validation or parsing happens here.
    fun getDownloadUrl(): String {
        return downloadUrl
    }
    // Returns the size exactly as the JSON gave it, with no unit conversion.
    fun getDownloadFileSize(): Long {
        return downloadFileSize
    }

    // Fields are checked in declaration order, returning false at the first mismatch; lists use
    // List.equals, so element order counts.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZalriToContent) return false

        // guid is compared first, and differing guids return false without touching the other
        // fields.
        if (guid != other.guid) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (modelVersion != other.modelVersion) return false
        if (downloadUrl != other.downloadUrl) return false
        if (publishDate != other.publishDate) return false
        if (type != other.type) return false
        // includeLangList and excludeLangList compare as ordered lists, so the same languages in
        // another order count as different.
        if (includeLangList != other.includeLangList) return false
        if (excludeLangList != other.excludeLangList) return false
        if (promotionEndDate != other.promotionEndDate) return false
        if (expireDate != other.expireDate) return false
        // categories is List<Any>, so Gson fills it with its own generic values (maps, lists,
        // strings, doubles, booleans), and equality depends on theirs.
        if (categories != other.categories) return false
        if (includeCountryList != other.includeCountryList) return false
        if (usageType != other.usageType) return false
        if (thumbnail != other.thumbnail) return false
        if (packs != other.packs) return false
        if (contentVer != other.contentVer) return false
        if (thumbnailMD5 != other.thumbnailMD5) return false
        if (tags != other.tags) return false
        if (downloadFileSize != other.downloadFileSize) return false
        if (firstPublishDate != other.firstPublishDate) return false
        if (excludeCountryList != other.excludeCountryList) return false
        if (downloadMD5 != other.downloadMD5) return false
        if (lastModified != other.lastModified) return false
        if (thumbnailFileSize != other.thumbnailFileSize) return false

        // Reached only when all 25 checks pass.
        return true
    }

    // Each step is result = 31 * result + h, wrapping silently on Int overflow; for example, guid
    // hash 1 then name hash 2 gives 31 * 1 + 2 = 33 before the next field.
    override fun hashCode(): Int {
        var result = guid.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + modelVersion.hashCode()
        result = 31 * result + downloadUrl.hashCode()
        // Long.hashCode folds the two 32-bit halves as (v xor (v ushr 32)).toInt(); for example,
        // 4294967296 (2^32) hashes to 1, and small non-negative values hash to themselves.
        result = 31 * result + publishDate.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + includeLangList.hashCode()
        result = 31 * result + excludeLangList.hashCode()
        result = 31 * result + promotionEndDate.hashCode()
        result = 31 * result + expireDate.hashCode()
        // A list's hash combines its elements in order, so reordered lists usually give different
        // hashes.
        result = 31 * result + categories.hashCode()
        result = 31 * result + includeCountryList.hashCode()
        result = 31 * result + usageType.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + packs.hashCode()
        result = 31 * result + contentVer.hashCode()
        result = 31 * result + thumbnailMD5.hashCode()
        result = 31 * result + tags.hashCode()
        result = 31 * result + downloadFileSize.hashCode()
        result = 31 * result + firstPublishDate.hashCode()
        result = 31 * result + excludeCountryList.hashCode()
        result = 31 * result + downloadMD5.hashCode()
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + thumbnailFileSize.hashCode()
        return result
    }

    // Prints every field, including downloadUrl and both MD5 values, so the string can be long.
    override fun toString(): String {
        return "ZalriToContent(guid=$guid, name=$name, description=$description, modelVersion=$modelVersion, downloadUrl=$downloadUrl, publishDate=$publishDate, type=$type, includeLangList=$includeLangList, excludeLangList=$excludeLangList, promotionEndDate=$promotionEndDate, expireDate=$expireDate, categories=$categories, includeCountryList=$includeCountryList, usageType=$usageType, thumbnail=$thumbnail, packs=$packs, contentVer=$contentVer, thumbnailMD5=$thumbnailMD5, tags=$tags, downloadFileSize=$downloadFileSize, firstPublishDate=$firstPublishDate, excludeCountryList=$excludeCountryList, downloadMD5=$downloadMD5, lastModified=$lastModified, thumbnailFileSize=$thumbnailFileSize)"
    }


}
