/*
 * Holds one string per listed locale, keyed in JSON by the same locale code as the property name,
 * so Gson can map a locale-keyed object straight onto it.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every locale is a non-nullable String with no default, yet Gson does not call Kotlin
 * constructors, so a key missing from the JSON can still leave that field null.
 */
data class I18n(
    @SerializedName("de_DE") val de_DE: String,
    @SerializedName("en_US") val en_US: String,
    @SerializedName("es_ES") val es_ES: String,
    @SerializedName("fr_FR") val fr_FR: String,
    @SerializedName("id_ID") val id_ID: String,
    @SerializedName("it_IT") val it_IT: String,
    @SerializedName("ja_JP") val ja_JP: String,
    @SerializedName("ko_KR") val ko_KR: String,
    @SerializedName("ms_MY") val ms_MY: String,
    @SerializedName("hi_IN") val hi_IN: String,
    @SerializedName("pt_PT") val pt_PT: String,
    @SerializedName("ru_RU") val ru_RU: String,
    @SerializedName("th_TH") val th_TH: String,
    @SerializedName("zh_CN") val zh_CN: String,
    @SerializedName("zh_TW") val zh_TW: String
) : Serializable
