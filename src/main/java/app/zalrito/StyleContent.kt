/*
 * Gson-mapped record of one downloadable style item, as listed in a style query response. It holds
 * the download and thumbnail locations with their MD5 sums and sizes, language and country include
 * and exclude lists, publish, promotion, expiry and modification times as Long values, and its
 * nested categories. Gson fills it from the response JSON, and Serializable lets it be passed
 * whole.
 */
package app.zalrito

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson matches the annotated keys exactly, so the description property reads the capitalised key
 * "Description" while every other key starts in lower case. Gson sets fields by reflection, so a
 * key missing from the JSON can leave null in a property declared non-null.
 */
data class StyleContent(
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
    @SerializedName("thumbnailFileSize") val thumbnailFileSize: Long
) : Serializable {

    // Prints all 26 properties under the label AIImageStyleContent, and the nested categories
    // through their own toString.
    override fun toString(): String {
        return "AIImageStyleContent(guid=$guid, name=$name, description=$description, modelVersion=$modelVersion, downloadUrl=$downloadUrl, publishDate=$publishDate, type=$type, includeLangList=$includeLangList, excludeLangList=$excludeLangList, promotionEndDate=$promotionEndDate, expireDate=$expireDate, categories=$categories, includeCountryList=$includeCountryList, usageType=$usageType, thumbnail=$thumbnail, packs=$packs, models=$models, contentVer=$contentVer, thumbnailMD5=$thumbnailMD5, tags=$tags, downloadFileSize=$downloadFileSize, firstPublishDate=$firstPublishDate, excludeCountryList=$excludeCountryList, downloadMD5=$downloadMD5, lastModified=$lastModified, thumbnailFileSize=$thumbnailFileSize)"
    }

}
