/*
 * Holds one shareable category as Gson reads it from JSON. Each field is bound to the key in its
 * annotation, and i18n and metadata may be absent.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareableCategoryMetaData(
    @SerializedName("i18n")
    val i18n: I18n?,
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("ordinal")
    val ordinal: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("metadata")
    val metadata: ShareableCategorySubMetadata?,
    @SerializedName("templateCount")
    val templateCount: Int) : Serializable
