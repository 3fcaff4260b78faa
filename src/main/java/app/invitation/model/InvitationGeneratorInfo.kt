/*
 * Carries the index and font-style strings that choose a generated invitation's title, body text
 * and images, which Gson maps from the JSON keys given.
 */
package app.invitation.model

import com.google.gson.annotations.SerializedName

/**
 * The key catgoryTag must match the JSON spelling exactly. Gson fills fields without calling this
 * constructor, so the null default for bgImageIdx applies only when Kotlin code creates the
 * object.
 */
data class InvitationGeneratorInfo(
    @SerializedName("bodyTextFontStyle")
    val bodyTextFontStyle: String,
    @SerializedName("bodyTextIdx")
    val bodyTextIdx: String,
    @SerializedName("catgoryTag")
    val catgoryTag: String?,
    @SerializedName("isBGImageFixed")
    val isBGImageFixed: Boolean?,
    @SerializedName("isForCutout")
    val isForCutout: Boolean,
    @SerializedName("mainImageIdx")
    val mainImageIdx: String?,
    @SerializedName("mainTitleFontStyle")
    val mainTitleFontStyle: String,
    @SerializedName("mainTitleIdx")
    val mainTitleIdx: String,
    @SerializedName("bgImageIdx")
    val bgImageIdx: String? = null,
)
