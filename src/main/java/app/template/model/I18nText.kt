package app.template.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The localized names of a shareable category, one string per locale, as kept in Realm.
 */
open class I18nText(
    @field:PrimaryKey
    var id: Long? = null,
    @SerializedName("de_DE") var de_DE: String? = null,
    @SerializedName("en_US") var en_US: String? = null,
    @SerializedName("es_ES") var es_ES: String? = null,
    @SerializedName("fr_FR") var fr_FR: String? = null,
    @SerializedName("id_ID") var id_ID: String? = null,
    @SerializedName("it_IT") var it_IT: String? = null,
    @SerializedName("ja_JP") var ja_JP: String? = null,
    @SerializedName("ko_KR") var ko_KR: String? = null,
    @SerializedName("ms_MY") var ms_MY: String? = null,
    @SerializedName("hi_IN") var hi_IN: String? = null,
    @SerializedName("pt_PT") var pt_PT: String? = null,
    @SerializedName("ru_RU") var ru_RU: String? = null,
    @SerializedName("th_TH") var th_TH: String? = null,
    @SerializedName("zh_CN") var zh_CN: String? = null,
    @SerializedName("zh_TW") var zh_TW: String? = null
) : RealmObject()
