/*
 * Holds one prompt suggestion entry read from JSON by Gson, with each constructor property bound
 * to a JSON key through @SerializedName on its backing field. Only name, categories and
 * styleDescribe are public; the other properties are used only inside the class, by equals,
 * hashCode and toString. Equality is by value over every property, and hashCode combines the same
 * properties so that equal instances hash alike in hash-based sets and maps. Implementing
 * Serializable lets instances go through Java object serialization.
 */
package app.zalrito

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PromptSuggestionContent(
    @field:SerializedName("guid")
    private val guid: String,
    @field:SerializedName("name")
    val name: String,
    @field:SerializedName("Description")
    private val description: String,
    @field:SerializedName("modelVersion")
    private val modelVersion: String,
    @field:SerializedName("downloadUrl")
    private val downloadUrl: String,
    @field:SerializedName("publishDate")
    private val publishDate: Long,
    @field:SerializedName("type")
    private val type: String,
    @field:SerializedName("includeLangList")
    private val includeLangList: List<String>,
    @field:SerializedName("excludeLangList")
    private val excludeLangList: List<String>,
    @field:SerializedName("promotionEndDate")
    private val promotionEndDate: Long,
    @field:SerializedName("expireDate")
    private val expireDate: Long,
    @field:SerializedName("categories")
    val categories: List<PromptSuggestionCategory>,
    @field:SerializedName("includeCountryList")
    private val includeCountryList: List<String>,
    @field:SerializedName("usageType")
    private val usageType: String,
    @field:SerializedName("thumbnail")
    private val thumbnail: String,
    @field:SerializedName("packs")
    private val packs: List<String>,
    @field:SerializedName("models")
    private val models: List<String>,
    @field:SerializedName("contentVer")
    private val contentVer: String,
    @field:SerializedName("thumbnailMD5")
    private val thumbnailMD5: String,
    @field:SerializedName("tags")
    private val tags: List<Any>,
    @field:SerializedName("downloadFileSize")
    private val downloadFileSize: Long,
    @field:SerializedName("firstPublishDate")
    private val firstPublishDate: Long,
    @field:SerializedName("excludeCountryList")
    private val excludeCountryList: List<String>,
    @field:SerializedName("downloadMD5")
    private val downloadMD5: String,
    @field:SerializedName("lastModified")
    private val lastModified: Long,
    @field:SerializedName("thumbnailFileSize")
    private val thumbnailFileSize: Long,
    @field:SerializedName("StyleDescribe")
    val styleDescribe: String
) : Serializable {

    // Returns true only when every property matches. Strings and numbers compare by value, and the
    // lists use List.equals, so element order matters and categories also depends on
    // PromptSuggestionCategory's own equals.
    override fun equals(other: Any?): Boolean {
        // The same reference needs none of the field checks.
        if (this === other) return true
        // A null argument or an object of any other type is never equal.
        if (other !is PromptSuggestionContent) return false

        // Checks run in declaration order and stop at the first mismatch.
        if (guid != other.guid) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (modelVersion != other.modelVersion) return false
        if (downloadUrl != other.downloadUrl) return false
        if (publishDate != other.publishDate) return false
        if (type != other.type) return false
        if (includeLangList != other.includeLangList) return false
        if (excludeLangList != other.excludeLangList) return false
        if (promotionEndDate != other.promotionEndDate) return false
        if (expireDate != other.expireDate) return false
        if (categories != other.categories) return false
        if (includeCountryList != other.includeCountryList) return false
        if (usageType != other.usageType) return false
        if (thumbnail != other.thumbnail) return false
        if (packs != other.packs) return false
        if (models != other.models) return false
        if (contentVer != other.contentVer) return false
        if (thumbnailMD5 != other.thumbnailMD5) return false
        // tags is typed List<Any>, so this comparison relies on the equals of whatever element
        // objects deserialization produced.
        if (tags != other.tags) return false
        if (downloadFileSize != other.downloadFileSize) return false
        if (firstPublishDate != other.firstPublishDate) return false
        if (excludeCountryList != other.excludeCountryList) return false
        if (downloadMD5 != other.downloadMD5) return false
        if (lastModified != other.lastModified) return false
        if (thumbnailFileSize != other.thumbnailFileSize) return false
        if (styleDescribe != other.styleDescribe) return false

        return true
    }

    // Uses the same properties as equals, so objects that equals accepts get equal hashes; adding
    // a property to one method but not the other breaks lookups in hash sets and maps.
    override fun hashCode(): Int {
        // Each later step multiplies the running value by 31 and adds the next hash, and Int
        // overflow wraps silently. For example, if guid hashes to 2 and name to 3, result becomes
        // 31 * 2 + 3 = 65 after the next line.
        var result = guid.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + modelVersion.hashCode()
        result = 31 * result + downloadUrl.hashCode()
        // Long.hashCode xors the high and low 32 bits, so a publishDate of 5 contributes 5.
        result = 31 * result + publishDate.hashCode()
        result = 31 * result + type.hashCode()
        // A list hash depends on element order, which matches the order-sensitive list comparison
        // in equals.
        result = 31 * result + includeLangList.hashCode()
        result = 31 * result + excludeLangList.hashCode()
        result = 31 * result + promotionEndDate.hashCode()
        result = 31 * result + expireDate.hashCode()
        result = 31 * result + categories.hashCode()
        result = 31 * result + includeCountryList.hashCode()
        result = 31 * result + usageType.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + packs.hashCode()
        result = 31 * result + models.hashCode()
        result = 31 * result + contentVer.hashCode()
        result = 31 * result + thumbnailMD5.hashCode()
        result = 31 * result + tags.hashCode()
        result = 31 * result + downloadFileSize.hashCode()
        result = 31 * result + firstPublishDate.hashCode()
        result = 31 * result + excludeCountryList.hashCode()
        result = 31 * result + downloadMD5.hashCode()
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + thumbnailFileSize.hashCode()
        result = 31 * result + styleDescribe.hashCode()
        return result
    }

    // Prints every property, including the private ones and the full lists, so the output grows
    // with the size of the lists.
    override fun toString(): String {
        return "PromptSuggestionContent(guid=$guid, name=$name, description=$description, modelVersion=$modelVersion, " +
                "downloadUrl=$downloadUrl, publishDate=$publishDate, type=$type, includeLangList=$includeLangList, " +
                "excludeLangList=$excludeLangList, promotionEndDate=$promotionEndDate, expireDate=$expireDate, " +
                "categories=$categories, includeCountryList=$includeCountryList, usageType=$usageType, " +
                "thumbnail=$thumbnail, packs=$packs, models=$models, contentVer=$contentVer, " +
                "thumbnailMD5=$thumbnailMD5, tags=$tags, downloadFileSize=$downloadFileSize, " +
                "firstPublishDate=$firstPublishDate, excludeCountryList=$excludeCountryList, " +
                "downloadMD5=$downloadMD5, lastModified=$lastModified, thumbnailFileSize=$thumbnailFileSize, " +
                "styleDescribe=$styleDescribe)"
    }
}
