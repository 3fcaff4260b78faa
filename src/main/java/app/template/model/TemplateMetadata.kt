package app.template.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/**
 * The metadata of a shareable category, as kept in Realm.
 */
open class TemplateMetadata(
    @SerializedName("guid") var guid: String? = null,
    @SerializedName("parentId") var parentId: Long? = null,
    @SerializedName("thumbnail") var thumbnail: String? = null,
    @SerializedName("thumbnailFileSize") var thumbnailFileSize: Int? = null,
    @SerializedName("thumbnailMD5") var thumbnailMD5: String? = null,
    @SerializedName("usefor") var usefor: RealmList<String>? = null
) : RealmObject()
