/*
 * Wraps a list of categories and their total count for Gson parsing and Realm storage.
 */
package app.template.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/**
 * Every instance defaults _id to the same fixed string.
 */
open class ShareableCategoryResponse(

    var _id : String = "category_list",

    @SerializedName("results")
    var results : RealmList<ShareableCategory>? = null,

    @SerializedName("totalCount")
    var totalCount : Int = 0

) : RealmObject()
