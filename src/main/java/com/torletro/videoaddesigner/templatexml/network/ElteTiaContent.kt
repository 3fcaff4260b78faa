/*
 * Gson model for one entry of the contentList in ElteTiaContentResponse; each property is bound to
 * the JSON key named in its SerializedName.
 */
package com.torletro.videoaddesigner.templatexml.network

import com.google.gson.annotations.SerializedName

/**
 * Only contentVer, downloadFileSize, downloadUrl and modelVersion are public. Gson fills the
 * private fields by reflection, but this class declares nothing that reads them, so outside code
 * sees them only through the generated equals, hashCode, toString and copy. A key missing from the
 * JSON leaves its field null even where the Kotlin type is non-null. The class does not implement
 * BaseContentResponse, although it has guid, name and downloadUrl fields.
 */
data class ElteTiaContent(
    @SerializedName("Description") private val Description: String,
    @SerializedName("LimitedTR") private val LimitedTR: String,
    @SerializedName("categories") private val categories: List<Any>,
    @SerializedName("contentVer") val contentVer: Double,
    @SerializedName("downloadFileSize") val downloadFileSize: Long,
    @SerializedName("downloadMD5") private val downloadMD5: String,
    @SerializedName("downloadUrl") val downloadUrl: String,
    @SerializedName("excludeCountryList") private val excludeCountryList: List<Any>,
    @SerializedName("excludeLangList") private val excludeLangList: List<Any>,
    @SerializedName("expireDate") private val expireDate: Long,
    @SerializedName("firstPublishDate") private val firstPublishDate: Int,
    @SerializedName("guid") private val guid: String,
    @SerializedName("includeCountryList") private val includeCountryList: List<String>,
    @SerializedName("includeLangList") private val includeLangList: List<String>,
    @SerializedName("lastModified") private val lastModified: Int,
    @SerializedName("modelVersion") val modelVersion: String,
    @SerializedName("models") private val models: List<Any>,
    @SerializedName("name") private val name: String,
    @SerializedName("packs") private val packs: List<Any>,
    @SerializedName("promotionEndDate") private val promotionEndDate: Long,
    @SerializedName("publishDate") private val publishDate: Int,
    @SerializedName("tags") private val tags: List<Any>,
    @SerializedName("thumbnail") private val thumbnail: String,
    @SerializedName("thumbnailFileSize") private val thumbnailFileSize: Int,
    @SerializedName("thumbnailMD5") private val thumbnailMD5: String,
    @SerializedName("type") private val type: String,
    @SerializedName("usageType") private val usageType: String
)
