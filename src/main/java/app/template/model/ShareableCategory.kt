/*
 * Stores one shareable category parsed from JSON as a Realm object keyed on id, linking localized
 * text and a metadata record.
 */
package app.template.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm keeps at most one stored object per id value, and a null id counts as one such value.
 */
open class ShareableCategory(
    @SerializedName("id")
    @field:PrimaryKey
    var id : Long? = null,

    @SerializedName("type")
    var type : String? = null,

    @SerializedName("name")
    var name : String? = null,

    @SerializedName("i18n")
    var i18n : I18nText? = null,

    @SerializedName("ordinal")
    var ordinal : Int? = null,

    @SerializedName("metadata")
    var metadata : TemplateMetadata? = null,

    @SerializedName("templateCount")
    var templateCount : Int? = null,

    @SerializedName("lang")
    var lang : String? = null


) : RealmObject()
