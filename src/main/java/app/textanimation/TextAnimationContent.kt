/*
 * Holds one text animation entry as parsed from JSON by Gson, with each property bound to its JSON
 * key through @SerializedName. The helper methods classify the entry by comparing usageType and
 * subType against fixed labels, ignoring case.
 */
package app.textanimation

import com.google.gson.annotations.SerializedName

/**
 * Properties typed List<Any> keep whatever element types Gson builds for those keys, so callers
 * must cast before reading their elements.
 */
data class TextAnimationContent(
    @SerializedName("Animated_thumbnail") val Animated_thumbnail: String = "",
    @SerializedName("Animated_thumbnailFileSize") val Animated_thumbnailFileSize: Int = 0,
    @SerializedName("Animated_thumbnailMD5") val Animated_thumbnailMD5: String = "",
    @SerializedName("Description") val Description: String = "",
    @SerializedName("categories") val categories: List<TextAnimationCategory> = emptyList(),
    @SerializedName("contentVer") val contentVer: Int = 0,
    @SerializedName("downloadFileSize") val downloadFileSize: Int = 0,
    @SerializedName("downloadMD5") val downloadMD5: String = "",
    @SerializedName("downloadUrl") val downloadUrl: String = "",
    @SerializedName("excludeCountryList") val excludeCountryList: List<Any> = emptyList(),
    @SerializedName("excludeLangList") val excludeLangList: List<Any> = emptyList(),
    @SerializedName("expireDate") val expireDate: Long = 0L,
    @SerializedName("firstPublishDate") val firstPublishDate: Int = 0,
    @SerializedName("guid") val guid: String = "",
    @SerializedName("includeCountryList") val includeCountryList: List<String> = emptyList(),
    @SerializedName("includeLangList") val includeLangList: List<String> = emptyList(),
    @SerializedName("lastModified") val lastModified: Int = 0,
    @SerializedName("models") val models: List<Any> = emptyList(),
    @SerializedName("name") val name: String = "",
    @SerializedName("packs") val packs: List<Any> = emptyList(),
    @SerializedName("promotionEndDate") val promotionEndDate: Long = 0L,
    @SerializedName("publishDate") val publishDate: Int = 0,
    @SerializedName("subType") val subType: String = "",
    @SerializedName("tags") val tags: List<Any> = emptyList(),
    @SerializedName("thumbnail") val thumbnail: String = "",
    @SerializedName("thumbnailFileSize") val thumbnailFileSize: Int = 0,
    @SerializedName("thumbnailMD5") val thumbnailMD5: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("usageType") val usageType: String = "",
){
    // Returns true only when usageType equals "purchase" in any letter case, so "PURCHASE" also
    // counts, while the default value or any other text gives false.
    fun isPurchase(): Boolean {
        return "purchase".equals(usageType, ignoreCase = true)
    }
    // The three subType checks compare against different labels, so at most one is true for an
    // entry, and a subType matching none of them makes all three false.
    fun isInAnimation(): Boolean {
        return "In_Animation".equals(subType, ignoreCase = true)
    }
    // A subType of "loop_animation" also matches, since the comparison ignores case.
    fun isLoopAnimation(): Boolean {
        return "Loop_Animation".equals(subType, ignoreCase = true)
    }
    // A subType such as "Out_Animation " with a trailing space fails, because only case is ignored
    // and not whitespace.
    fun isOutAnimation(): Boolean {
        return "Out_Animation".equals(subType, ignoreCase = true)
    }
}
