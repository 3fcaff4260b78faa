/*
 * Wraps one template record for a shareable template, carrying identifier, timing, type and
 * platform fields around the nested metadata object.
 */
package app.shareable

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All properties are read-only and have no defaults, so a Kotlin caller must supply each one.
 */
data class ShareableCreateTemplateResponse(
    @SerializedName(value = "contentVersion")
    val contentVersion: Float,
    @SerializedName(value = "createdTime")
    val createdTime: Long,
    @SerializedName(value = "description")
    val description: String,
    @SerializedName(value = "guid")
    val guid: String,
    @SerializedName(value = "id")
    val id: Long,
    @SerializedName(value = "mediaType")
    val mediaType: String,
    @SerializedName(value = "metadata")
    val metadata: ShareableCreateTemplateMetaData,
    @SerializedName(value = "platform")
    val platform: String
) : Serializable
