/*
 * Holds one mix tape content entry decoded by Gson and handed to the music selection code through
 * the AudioAsset interface. Every property has a default, so Kotlin generates a no-argument
 * constructor that Gson can use, and keys missing from the JSON keep these defaults. JSON keys
 * must match exactly, including mixed casing such as "Description", "Duration_ms" and
 * "releasedate".
 */
package app.mixtape

import com.torletro.videoaddesigner.ui.MusicSelection.AudioAsset
import com.google.gson.annotations.SerializedName

/**
 * Only downloadUrl, guid, name, soundFile and id are var, so only these can be reassigned after
 * decoding; id overrides the AudioAsset member. List<Any> fields such as tags and packs hold
 * untyped Gson values. Duration and Duration_ms are read as separate fields, and nothing here
 * derives one from the other.
 */
data class MixTapeData(
    @SerializedName("Description")
    val description: String = "",
    @SerializedName("Duration")
    val duration: Int = 0,
    @SerializedName("Duration_ms")
    val durationMs: Int = 0,
    @SerializedName("categories")
    val categories: List<MixTapeCategory> = arrayListOf(),
    @SerializedName("composer")
    val composer: String = "",
    @SerializedName("contentVer")
    val contentVer: Int = 0,
    @SerializedName("demosoundfile")
    val demoSoundFile: String = "",
    @SerializedName("demosoundfileFileSize")
    val demoSoundFileSize: Int = 0,
    @SerializedName("demosoundfileMD5")
    val demoSoundFileMd5: String = "",
    @SerializedName("downloadFileSize")
    val downloadFileSize: Int = 0,
    @SerializedName("downloadMD5")
    val downloadMd5: String = "",
    @SerializedName("downloadUrl")
    var downloadUrl : String = "",
    @SerializedName("excludeCountryList")
    val excludeCountryList: List<Any> = arrayListOf(),
    @SerializedName("excludeLangList")
    val excludeLangList: List<Any> = arrayListOf(),
    @SerializedName("expireDate")
    val expireDate: Long = 0L,
    @SerializedName("firstPublishDate")
    val firstPublishDate: Int = 0,
    @SerializedName("guid")
    var guid : String = "",
    @SerializedName("includeCountryList")
    val includeCountryList: List<String> = arrayListOf(),
    @SerializedName("includeLangList")
    val includeLangList: List<String> = arrayListOf(),
    @SerializedName("keyId")
    val keyId: Int = 0,
    @SerializedName("lastModified")
    val lastModified: Int = 0,
    @SerializedName("name")
    var name : String = "",
    @SerializedName("packs")
    val packs: List<Any> = arrayListOf(),
    @SerializedName("promotionEndDate")
    val promotionEndDate: Long = 0L,
    @SerializedName("publishDate")
    val publishDate: Int = 0,
    @SerializedName("releasedate")
    val releaseDate: Int = 0,
    @SerializedName("soundfile")
    var soundFile: String = "",
    @SerializedName("soundfileFileSize")
    val soundFileSize: Int = 0,
    @SerializedName("soundfileMD5")
    val soundFileMd5: String = "",
    @SerializedName("tags")
    val tags: List<Any> = arrayListOf(),
    @SerializedName("thumbnail")
    val thumbnail: String = "",
    @SerializedName("thumbnailFileSize")
    val thumbnailFileSize: Int = 0,
    @SerializedName("thumbnailMD5")
    val thumbnailMd5: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("usageType")
    val usageType: String = "",
    @SerializedName("id")
    override var id: String = ""
) : AudioAsset
