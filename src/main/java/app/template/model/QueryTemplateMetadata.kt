/*
 * Holds one template's descriptive record as both a Gson parse target and a Realm-stored object.
 * Each @SerializedName ties a property to a JSON key. Renaming a Kotlin property therefore leaves
 * the JSON key unchanged but changes the Realm schema. Editing an annotation string changes which
 * key is read. id has no annotation, so it is matched by its own name, and it is not a primary
 * key. The fields pair URL strings with size numbers under three aspect-ratio suffixes, in plain,
 * small and animated forms, alongside download, duration, scene and default-ratio values.
 */
package app.template.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/**
 * Realm needs an open class with a no-argument constructor, and Kotlin emits one here because
 * every parameter has a default. The defaults are not uniform. A freshly built object holds 0 in
 * the animated sizes and the Int fields, but null in the small-thumbnail sizes and the strings.
 * Code reading an absent size must therefore handle 0 for one group and null for the other.
 */
open class QueryTemplateMetadata (
    var id : Long? = null,

    @SerializedName("Animated_thumbnailFileSize_16_9")
    var Animated_thumbnailFileSize_16_9 : Long? = 0,

    @SerializedName("Animated_thumbnailFileSize_1_1")
    var Animated_thumbnailFileSize_1_1 : Long? = 0,

    @SerializedName("Animated_thumbnailFileSize_9_16")
    var Animated_thumbnailFileSize_9_16 : Long? = 0,

    @SerializedName("Animated_thumbnail_16_9")
    var Animated_thumbnail_16_9 : String? = null,

    @SerializedName("Animated_thumbnail_1_1")
    var Animated_thumbnail_1_1 : String? = null,

    @SerializedName("Animated_thumbnail_9_16")
    var Animated_thumbnail_9_16 : String? = null,

    @SerializedName("Duration")
    var duration : Int = 0,

    @SerializedName("contentId")
    var contentId : String? = null,

    @SerializedName("buildno")
    var buildno : String? = null,

    @SerializedName("aspectRatioList")
    var aspectRatioList : RealmList<String?>? = null,

    @SerializedName("downloadFileSize")
    var downloadFileSize : Int = 0,

    @SerializedName("downloadUrl")
    var downloadUrl : String? = null,

    @SerializedName(
        "thumbnail_16_9"
    )
    var thumbnail_16_9 : String? = null,

    @SerializedName(
        "thumbnail_1_1"
    )
    var thumbnail_1_1 : String? = null,
    @SerializedName(
        "thumbnail_9_16"
        )
    var thumbnail_9_16 : String? = null,
    @SerializedName(
        "thumbnailFileSize_16_9_small"
    )
    var thumbnailFileSize_16_9_small : Long? = null,
    @SerializedName(
        "thumbnailFileSize_1_1_small"
    )
    var thumbnailFileSize_1_1_small : Long? = null,
    @SerializedName(
        "thumbnailFileSize_9_16_small"
    )
    var thumbnailFileSize_9_16_small : Long? = null,
    @SerializedName(
        "thumbnail_16_9_small"
    )
    var thumbnail_16_9_small : String? = null,
    @SerializedName(
        "thumbnail_1_1_small"
    )
    var thumbnail_1_1_small : String? = null,
    @SerializedName(
        "thumbnail_9_16_small"
    )
    var thumbnail_9_16_small : String? = null,
    @SerializedName("usageType")
    var usageType : String? = null,
    @SerializedName("defaultAspectRatio")
    var defaultAspectRatio : String? = null,

    @SerializedName("defaultAspectRatioThumbnail")
    var defaultAspectRatioThumbnail : String? = null,

    @SerializedName("defaultAspectRatioVideo")
    var defaultAspectRatioVideo : String? = null,

    @SerializedName("defaultAspectRatioVideoFileSize")
    var defaultAspectRatioVideoFileSize : Int = 0,

    @SerializedName("smbType")
    var smbType : String? = null,

    @SerializedName("sceneCount")
    var sceneCount : Int = 0

) : RealmObject()
